/*
 * Builds the MAP tag's result, a map typed by the KEYTYPE and TYPE keywords (text keys and any
 * values by default), filled from the call's extra arguments in their order. The DEFAULT and
 * LAZYDEFAULT keywords decide the default subscript. It is kept either as an unevaluated
 * interpretable, worked out at lookup, or as a detached value fixed now. A truthy MUTABLE yields a
 * TsMutableMap filled entry by entry. Otherwise an immutable builder is filled and then built.
 * Both paths check each argument's name and type with the same two inherited helpers.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMap;
import com.ixrevex.core.util.TsMutableMap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * tag: MAP.
 */
public final class Map extends TsContainerConstructorTag {

	Map() {
		super(StlLogMarkers.MAP);
	}

	public TsMap<TsObject, TsObject> call(final TsInterpreter interpreter,
			@Nullable @KeywordOnly @Lazy TsObject DEFAULT, final @Nullable @KeywordOnly TsString keyType,
			final @Nullable @KeywordOnly TsText lazyDefault, final @Nullable @KeywordOnly TsObject mutable,
			final @Nullable @KeywordOnly TsString type, final @ArgsKwds TsImmutableOrderedList<TsActualParameter> args) {
		// A missing KEYTYPE or TYPE falls back to the TEXT and ANY defaults below; a given name is
		// looked up in the interpreter's registries.
		final TypeAttribute keyTypeAttribute =
				keyType != null ? TypeAttribute.valueOf(interpreter.getRegistries(), keyType) : KEY_TYPE_DEFAULT;
		final TypeAttribute valueType =
				type != null ? TypeAttribute.valueOf(interpreter.getRegistries(), type) : VALUE_TYPE_DEFAULT;
		// LAZYDEFAULT only sets laziness when given, and in that case a missing DEFAULT becomes
		// undefined, so a default subscript always exists. Without LAZYDEFAULT the default stays
		// lazy and exists only if DEFAULT was passed.
		boolean lazyDefaultValue;
		if (lazyDefault != null) {
			lazyDefaultValue = TsBoolean.valueOf(lazyDefault).asBoolean();
			if (DEFAULT == null) {
				DEFAULT = TsUndefined.getInstance();
			}
		} else {
			lazyDefaultValue = true;
		}
		// At most one of these is filled. A lazy interpretable DEFAULT is kept unevaluated for
		// lookups. A lazy plain object, or any eager DEFAULT evaluated here, is stored as a value
		// cloned without its AST node.
		Optional<TsInterpretable> defaultSubscriptInterpretable = Optional.absent();
		Optional<TsObject> defaultSubscriptValue = Optional.absent();
		if (DEFAULT != null) {
			if (lazyDefaultValue) {
				if (DEFAULT instanceof TsInterpretable) {
					defaultSubscriptInterpretable = Optional.of((TsInterpretable) DEFAULT);
				} else {
					defaultSubscriptValue = Optional.of(TsCompiledObjects.cloneWithoutAstNode(DEFAULT));
				}
			} else {
				defaultSubscriptValue = Optional.of(TsCompiledObjects.cloneWithoutAstNode(interpreter.evalAndJoin(DEFAULT)));
			}
			// Only a stored value is checked against TYPE. An interpretable default is not checked
			// here, since it has no value yet.
			if (defaultSubscriptValue.isPresent() && !valueType.getClass_().isInstance(defaultSubscriptValue.get())) {
				throw new TsIllegalArgumentException(
						String.format("DEFAULT type %s does not match the TYPE %s", defaultSubscriptValue.get().getClass().getCanonicalName(), valueType.getClass_().getCanonicalName()));
			}
		}
		_info(interpreter, "");
		// MUTABLE must be given and truthy; absent means immutable.
		if (mutable != null && TsBoolean.valueOf(mutable).asBoolean()) {
			final TsMutableMap<TsObject, TsObject> map = new TsMutableMap<TsObject, TsObject>(defaultSubscriptInterpretable,
					defaultSubscriptValue, keyTypeAttribute.getImpliedSensitivity(), keyTypeAttribute.getClass_(),
					valueType.getImpliedSensitivity(), valueType.getClass_());
			for (final TsActualParameter arg : args) {
				_checkEntryArgName(arg);
				final TsContainerEntry<TsObject, TsObject> entry = _checkEntryArgType(arg);
				map.put(entry.getKey(), entry.getValue());
			}
			return map;
		} else {
			final TsImmutableMap.Builder<TsObject, TsObject> mapBuilder =
					TsImmutableMap
							.<TsObject, TsObject>builder(keyTypeAttribute.getImpliedSensitivity(), keyTypeAttribute.getClass_(),
									valueType.getImpliedSensitivity(), valueType.getClass_()).setDefaultSubscriptInterpretable(
											defaultSubscriptInterpretable).setDefaultSubscriptValue(defaultSubscriptValue);
			for (final TsActualParameter arg : args) {
				_checkEntryArgName(arg);
				final TsContainerEntry<TsObject, TsObject> entry = _checkEntryArgType(arg);
				mapBuilder.put(entry.getKey(), entry.getValue());
			}
			return mapBuilder.build();
		}
	}

	private static final TypeAttribute KEY_TYPE_DEFAULT = TypeAttribute.TEXT;
	private static final TypeAttribute VALUE_TYPE_DEFAULT = TypeAttribute.ANY;
}
