/*
 * Builds a multimap from keyword settings and entry arguments. Key and value types come from the
 * KEY_TYPE and TYPE names, resolved through the interpreter's registries, or else from the
 * defaults declared at the end of the class. An optional DEFAULT list is checked against the value
 * type. A truthy MUTABLE yields a mutable multimap filled by put; otherwise an immutable one is
 * assembled through a builder. In both cases every entry argument passes the inherited name and
 * type checks before it is stored.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMultimap;
import com.ixrevex.core.util.TsMutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

// #MULTIMAP( TYPE=ANY, KEY_TYPE=TEXT, DEFAULT=<default_list>, MUTABLE=FALSE, <entry>... )
final class Multimap extends TsContainerConstructorTag {
	Multimap() {
		super(StlLogMarkers.MULTIMAP);
	}

	@SuppressWarnings({"JavaDoc", "MismatchedQueryAndUpdateOfCollection"})
	public TsMultimap<TsObject, TsObject> call(final TsInterpreter interpreter,
			@Nullable @KeywordOnly final TsString type,
			@Nullable @KeywordOnly final TsObject DEFAULT,
			@Nullable @KeywordOnly final TsString keyType,
			@Nullable @KeywordOnly final TsObject mutable,
			@ArgsKwds final TsImmutableOrderedList<TsActualParameter> args) {
		// Each type attribute supplies both the class that entries must have and the sensitivity
		// used to compare them.
		final TypeAttribute keyType_ = (keyType != null)
				? TypeAttribute.valueOf(interpreter.getRegistries(), keyType)
				: KEY_TYPE_DEFAULT;
		final TypeAttribute valueType = (type != null)
				? TypeAttribute.valueOf(interpreter.getRegistries(), type)
				: VALUE_TYPE_DEFAULT;
		final Optional<TsImmutableOrderedList<TsObject>> default_;
		if (DEFAULT != null) {
			// DEFAULT has to be an immutable list whose element type is the value type or a
			// subtype of it, so a list whose element type is broader than the value type is
			// refused.
			if (!(DEFAULT instanceof TsImmutableOrderedList))
				throw new TsIllegalArgumentException("DEFAULT must be an immutable list");
			final TsImmutableOrderedList<TsObject> defaultList = (TsImmutableOrderedList<TsObject>) DEFAULT;
			if (!valueType.getClass_().isAssignableFrom(defaultList.elementType()))
				throw new TsIllegalArgumentException("DEFAULT @LIST TYPE= must be a subtype of the MULTIMAP TYPE=");
			default_ = Optional.of(defaultList);
		} else
			default_ = Optional.absent();
		// MUTABLE is converted with TsBoolean.valueOf, so any value that converts to true selects
		// the mutable form; leaving it out means immutable.
		if (mutable != null && TsBoolean.valueOf(mutable).asBoolean()) {
			final TsMutableMultimap<TsObject, TsObject> multimap = new TsMutableMultimap<>(
					default_,
					keyType_.getImpliedSensitivity(),
					keyType_.getClass_(),
					valueType.getImpliedSensitivity(),
					valueType.getClass_()
			);
			// Entries are added in argument order, and a failed check stops construction without
			// returning anything.
			for (final TsActualParameter arg : args) {
				this._checkEntryArgName(arg);
				final TsContainerEntry<TsObject, TsObject> entry = this._checkEntryArgType(arg);
				multimap.put(entry.getKey(), entry.getValue());
			}
			return multimap;
		} else {
			final TsImmutableMultimap.Builder<TsObject, TsObject> multimapBuilder = TsImmutableMultimap.<TsObject, TsObject>builder(
					keyType_.getImpliedSensitivity(),
					keyType_.getClass_(),
					valueType.getImpliedSensitivity(),
					valueType.getClass_()
			).setDefaultSubscriptValue(default_);
			for (final TsActualParameter arg : args) {
				this._checkEntryArgName(arg);
				final TsContainerEntry<TsObject, TsObject> entry = this._checkEntryArgType(arg);
				multimapBuilder.put(entry.getKey(), entry.getValue());
			}
			return multimapBuilder.build();
		}
	}

	/**
	 * Keys default to text compared without regard to case but with regard to type.
	 */
	private static final TypeAttribute KEY_TYPE_DEFAULT = new TypeAttribute(TsText.class,
			Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE);
	/**
	 * Values default to any type.
	 */
	private static final TypeAttribute VALUE_TYPE_DEFAULT = TypeAttribute.ANY;
}
