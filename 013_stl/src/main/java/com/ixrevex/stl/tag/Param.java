/*
 * Builds a formal parameter description from tag attributes: a name, a type alias, a direction, an
 * optional flag and a default value. The type alias is looked up in the interpreter's type alias
 * registry and the direction text is mapped to a Direction value. The TsGenericFormalParameter
 * builder then assembles the result.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.TsCompiledString;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Param extends TsNativeMethodTag {

	Param() {
		super(StlLogMarkers.PARAM);
	}

	public TsFormalParameter<TsObject> call(
			final TsInterpreter interpreter,
			final TsCompiledString name,
			@Nullable @KeywordOnly final TsObject DEFAULT,
			@Nullable @KeywordOnly final TsString direction,
			@Nullable @KeywordOnly final TsText optional,
			@Nullable @KeywordOnly final TsText kwds,
			@Nullable @KeywordOnly final TsString type
	) {
		Class<TsObject> type_;
		if (type != null) {
			// A given type is resolved by alias and may name an interface or a concrete class.
			// With no type, the parameter accepts any TsObject.
			type_ = (Class<TsObject>) interpreter.getRegistries().getTsObjectTypeAliasRegistry().getInterfaceOrConcreteTypeByAlias(type);
		} else {
			type_ = TsObject.class;
		}
		TsFormalParameter.Direction direction_;
		if (direction != null) {
			// Direction matching ignores case, so "inout" maps to IN_OUT. Any other text throws,
			// and a missing direction means IN.
			if (direction.equalsIgnoreCase("IN")) {
				direction_ = TsFormalParameter.Direction.IN;
			} else if (direction.equalsIgnoreCase("INOUT")) {
				direction_ = TsFormalParameter.Direction.IN_OUT;
			} else if (direction.equalsIgnoreCase("OUT")) {
				direction_ = TsFormalParameter.Direction.OUT;
			} else {
				throw new TsIllegalArgumentException("invalid direction: " + direction);
			}
		} else {
			direction_ = TsFormalParameter.Direction.IN;
		}
		ImmutableSet<TsGenericFormalParameter.Flag> flags;
		// A default value alone makes the parameter optional, even if OPTIONAL is false. OPTIONAL
		// alone marks it optional with no default.
		if ((optional != null && TsBoolean.valueOf(optional).asBoolean())
		    || DEFAULT != null) {
			flags = TsGenericFormalParameter.FLAGS_OPTIONAL;
		} else {
			flags = ImmutableSet.of();
		}
		return TsGenericFormalParameter.builder(type_)
		                               .setDefaultValue(Optional.<TsObject>fromNullable(DEFAULT))
		                               .setDirection(direction_)
		                               .setFlags(flags)
		                               .setName(name)
		                               .build();
	}
}
