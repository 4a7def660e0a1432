/*
 * A mutable map object that wraps a SensitiveMap delegate held by TsForwardingMap. Every write,
 * whether from the container interface or from subscript assignment, funnels into put, which runs
 * the key and value through the inherited type checks before storing them. Copies come in three
 * strengths: copyOnAssignment shares this instance, shallowCopy wraps the delegate's shallowCopy,
 * and deepCopy deep-copies every key and value. A private archiver rebuilds instances from
 * archived entries and sensitivities.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsObjectProperties;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import java.util.List;
import java.util.Map;

public final class TsMutableMap<
		KeyTsObjectT extends TsObject,
		ValueTsObjectT extends TsObject>
		extends TsForwardingMap<TsMutableMap<KeyTsObjectT, ValueTsObjectT>, KeyTsObjectT, ValueTsObjectT>
		implements TsMutableContainer<KeyTsObjectT, ValueTsObjectT> {

	/**
	 * Supplies TsMapArchiver with this class's id and with the step that rebuilds a map from
	 * already decoded parts.
	 */
	private static final class TsMutableMapArchiver
			extends TsMapArchiver<TsMutableMap<?, ?>> {

		@Override
		public int getId() {
			return 42;
		}

		@Override
		protected TsMutableMap<?, ?> _unarchive(
				final Optional<TsInterpretable> defaultSubscriptInterpretable,
				final Optional<TsObject> defaultSubscriptValue,
				final List<Map.Entry<TsObject, TsObject>> entries,
				final Sensitivity keySensitivity,
				final Class<? extends TsObject> keyType,
				final Sensitivity valueSensitivity,
				final Class<? extends TsObject> valueType) {
			// Entries are replayed in list order into a fresh SensitiveMap created with the
			// archived key and value sensitivities.
			SensitiveMap<TsObject, TsObject> map = SensitiveMaps.create(keySensitivity, valueSensitivity);
			for (Map.Entry<TsObject, TsObject> entry : entries) {
				map.put(entry.getKey(), entry.getValue());
			}
			// Goes through the private constructor so the prefilled map is adopted as the delegate
			// instead of starting empty.
			return new TsMutableMap<>(
					defaultSubscriptInterpretable,
					defaultSubscriptValue,
					keyType,
					map,
					valueType);
		}
	}

	private static final class TsMutableMapProperties<ValueTsObjectT extends TsObject>
			extends TsMapProperties<TsMutableMap<?, ValueTsObjectT>, ValueTsObjectT> {

		private TsMutableMapProperties(
				final TsMutableMap<?, ValueTsObjectT> object) {
			super(object);
		}
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	/**
	 * Builds an empty delegate from the two sensitivities, then hands it to the private
	 * constructor.
	 */
	public TsMutableMap(
			final Optional<TsInterpretable> defaultSubscriptInterpretable,
			final Optional<ValueTsObjectT> defaultSubscriptValue,
			final Sensitivity keySensitivity,
			final Class<? extends KeyTsObjectT> keyType,
			final Sensitivity valueSensitivity,
			final Class<? extends ValueTsObjectT> valueType) {
		this(
				defaultSubscriptInterpretable,
				defaultSubscriptValue,
				keyType,
				SensitiveMaps.<KeyTsObjectT, ValueTsObjectT>create(keySensitivity, valueSensitivity),
				valueType);
	}

	/**
	 * Adopts the given map as the delegate; copies and the archiver use this to supply a map they
	 * have already filled.
	 */
	private TsMutableMap(
			final Optional<TsInterpretable> defaultSubscriptInterpretable,
			final Optional<ValueTsObjectT> defaultSubscriptValue,
			final Class<? extends KeyTsObjectT> keyType,
			final SensitiveMap<KeyTsObjectT, ValueTsObjectT> map,
			final Class<? extends ValueTsObjectT> valueType) {
		super(defaultSubscriptInterpretable, defaultSubscriptValue, keyType, map, valueType);
	}

	@Override
	public final <
			NewKeyTsObjectT extends TsObject,
			NewValueTsObjectT extends TsObject>
	TsMap<NewKeyTsObjectT, NewValueTsObjectT> copyAndConvert(
			final Class<NewKeyTsObjectT> newKeyClass,
			final Class<NewValueTsObjectT> newValueClass) {
		// The double cast through SensitiveMap<?, ?> is needed because the type parameters change;
		// clear then empties the copy so it holds only converted entries.
		SensitiveMap<NewKeyTsObjectT, NewValueTsObjectT> copy =
				(SensitiveMap<NewKeyTsObjectT, NewValueTsObjectT>) (SensitiveMap<?, ?>) delegate().shallowCopy();
		copy.clear();
		for (Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : delegate().entries()) {
			// Each key goes through to(newKeyClass) and each value through to(newValueClass); the
			// default value is converted the same way, while the default interpretable is passed
			// along unchanged.
			copy.put(
					entry.getKey().to(newKeyClass),
					entry.getValue().to(newValueClass));
		}
		return new TsMutableMap<>(
				defaultSubscriptInterpretable(),
				defaultSubscriptValue().isPresent()
						? Optional.of(defaultSubscriptValue().get().to(newValueClass))
						: Optional.<NewValueTsObjectT>absent(),
				newKeyClass,
				copy,
				newValueClass);
	}

	@Override
	public final TsMap<KeyTsObjectT, ValueTsObjectT> copyOnAssignment() {
		// Assignment shares this instance, so a change made through one variable shows through the
		// other.
		return this;
	}

	@Override
	public final TsMutableMap<KeyTsObjectT, ValueTsObjectT> deepCopy() {
		// Uses the delegate's own shallowCopy, emptied, as the container for the deep copies; the
		// raw cast lets put take the deep-copied results without the generic signature, and the
		// defaults are passed on as they are.
		SensitiveMap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
		copy.clear();
		for (Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : delegate().entries()) {
			((SensitiveMap) copy).put(
					TsDeepCopyable.deepCopy(entry.getKey()),
					TsDeepCopyable.deepCopy(entry.getValue()));
		}
		return new TsMutableMap<>(
				defaultSubscriptInterpretable(),
				defaultSubscriptValue(),
				keyType(),
				copy,
				valueType());
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public final TsObjectProperties<?> properties() {
		return new TsMutableMapProperties<>(this);
	}

	public final ValueTsObjectT put(
			final KeyTsObjectT key,
			final ValueTsObjectT value) {
		// The delegate's put result is returned as is.
		return delegate().put(_checkKeyType(key), _checkValueType(value));
	}

	@Override
	public final void putAllToMutableContainer(
			final Iterable<? extends Map.Entry<TsObject, TsObject>> entries) {
		// Entries are stored one at a time in iteration order, so if a check throws partway, the
		// entries put before it stay in the map.
		for (Map.Entry<TsObject, TsObject> entry : entries) {
			put(_checkKeyType(entry.getKey()), _checkValueType(entry.getValue()));
		}
	}

	@Override
	public final void putToMutableContainer(
			final KeyTsObjectT key,
			final ValueTsObjectT value) {
		put(key, value);
	}

	public final ValueTsObjectT remove(
			final KeyTsObjectT key) {
		return delegate().remove(key);
	}

	@Override
	public void removeAllFromMutableContainer(final KeyTsObjectT key) {
		// The result of remove is discarded, so removing an absent key passes quietly here, unlike
		// in unsetSubscripts.
		delegate().remove(key);
	}

	@Override
	public final void setSubscripts(
			final TsVariableSubscriptList indices,
			final TsObject newValue) throws SubscriptsOutOfBoundsException {
		// Exactly one subscript is allowed: m[k] goes through, but two indices or an empty list
		// throw.
		if (indices.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one index", indices);
		}
		put(_checkKeyType(indices.get(0)), _checkValueType(newValue));
	}

	@Override
	public final TsMutableMap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
		// The wrapper gets a separate delegate made by shallowCopy, unlike copyOnAssignment, which
		// returns this.
		return new TsMutableMap<>(
				defaultSubscriptInterpretable(),
				defaultSubscriptValue(),
				keyType(),
				delegate().shallowCopy(),
				valueType());
	}

	@Override
	public final void unsetSubscripts(
			final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException {
		if (indices.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one index", indices);
		}
		TsObject index = indices.get(0);
		// A null from remove is taken to mean the key was absent and is reported as out of bounds.
		if (delegate().remove(index) == null) {
			throw new SubscriptsOutOfBoundsException(indices);
		}
	}

	/**
	 * The one archiver instance, returned by both getArchiverStatic and getArchiver.
	 */
	private static final Archiver archiver = new TsMutableMapArchiver();
}
