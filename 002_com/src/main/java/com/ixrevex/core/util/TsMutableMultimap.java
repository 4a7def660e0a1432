/*
 * A mutable multimap of scripting objects that keeps its entries in a SensitiveMultimap, built
 * from a key sensitivity and a value sensitivity, and adds typed insertion, subscript assignment
 * and removal, copying and archiving. Every insertion path, whether putToMutableContainer,
 * putAllToMutableContainer or setSubscripts, ends in put, which checks the key and value types
 * before storing. Each copy is built on a new delegate made by shallow-copying the current
 * delegate. One static archiver is shared by all instances and rebuilds a map from its archived
 * entries.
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

public final class TsMutableMultimap<
		KeyTsObjectT extends TsObject,
		ValueTsObjectT extends TsObject>
		extends TsForwardingMultimap<TsMutableMultimap<KeyTsObjectT, ValueTsObjectT>, KeyTsObjectT, ValueTsObjectT>
		implements TsMutableContainer<KeyTsObjectT, ValueTsObjectT> {

	/**
	 * Rebuilds a map by replaying the archived entries, in list order, into a new delegate created
	 * with the archived sensitivities.
	 */
	private static final class TsMutableMultimapArchiver
			extends TsMultimapArchiver<TsMutableMultimap<?, ?>> {

		@Override
		public int getId() {
			return 44;
		}

		@Override
		protected TsMutableMultimap<?, ?> _unarchive(
				final Optional<TsInterpretable> defaultSubscriptInterpretable,
				final Optional<TsImmutableOrderedList<TsObject>> defaultSubscriptValue,
				final List<Map.Entry<TsObject, TsObject>> entries,
				final Sensitivity keySensitivity,
				final Class<? extends TsObject> keyType,
				final Sensitivity valueSensitivity,
				final Class<? extends TsObject> valueType) {
			// Only a plain default value can be restored here. An archived default-subscript
			// interpretable raises UnsupportedOperationException.
			if (defaultSubscriptInterpretable.isPresent()) {
				throw new UnsupportedOperationException();
			}
			SensitiveMultimap<TsObject, TsObject> multimap = SensitiveMultimaps.create(keySensitivity, valueSensitivity);
			for (Map.Entry<TsObject, TsObject> entry : entries) {
				multimap.put(entry.getKey(), entry.getValue());
			}
			return new TsMutableMultimap<>(
					defaultSubscriptValue,
					keyType,
					multimap,
					valueType);
		}
	}

	private static final class TsMutableMultimapProperties<ValueTsObjectT extends TsObject>
			extends TsMultimapProperties<TsMutableMultimap<?, ValueTsObjectT>, ValueTsObjectT> {

		private TsMutableMultimapProperties(
				final TsMutableMultimap<?, ValueTsObjectT> object) {
			super(object);
		}
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	public TsMutableMultimap(
			final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue,
			final Sensitivity keySensitivity,
			final Class<? extends KeyTsObjectT> keyType,
			final Sensitivity valueSensitivity,
			final Class<? extends ValueTsObjectT> valueType) {
		this(
				defaultSubscriptValue,
				keyType,
				SensitiveMultimaps.<KeyTsObjectT, ValueTsObjectT>create(keySensitivity, valueSensitivity),
				valueType);
	}

	/**
	 * Takes the given delegate as this map's storage without copying it. Copies and unarchiving
	 * use this constructor to hand over a delegate they have already filled.
	 */
	private TsMutableMultimap(
			final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue,
			final Class<? extends KeyTsObjectT> keyType,
			final SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> multimap,
			final Class<? extends ValueTsObjectT> valueType) {
		super(defaultSubscriptValue, keyType, multimap, valueType);
	}

	@Override
	public final <
			NewKeyTsObjectT extends TsObject,
			NewValueTsObjectT extends TsObject>
	TsMutableMultimap<NewKeyTsObjectT, NewValueTsObjectT> copyAndConvert(
			final Class<NewKeyTsObjectT> newKeyClass,
			final Class<NewValueTsObjectT> newValueClass) {
		// Shallow-copying and then clearing keeps the delegate's sensitivities but none of its
		// entries. The double cast only changes the static element types. Each key and value is
		// then converted with to() before insertion, and the default value list is converted to
		// the new value class.
		SensitiveMultimap<NewKeyTsObjectT, NewValueTsObjectT> copy =
				(SensitiveMultimap<NewKeyTsObjectT, NewValueTsObjectT>) (SensitiveMultimap<?, ?>) delegate().shallowCopy();
		copy.clear();
		for (Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : delegate().entries()) {
			copy.put(
					entry.getKey().to(newKeyClass),
					entry.getValue().to(newValueClass));
		}
		return new TsMutableMultimap<>(
				defaultSubscriptValue().isPresent()
						? Optional.of(defaultSubscriptValue().get().copyAndConvert(newValueClass))
						: Optional.<TsImmutableOrderedList<NewValueTsObjectT>>absent(),
				newKeyClass,
				copy,
				newValueClass);
	}

	/**
	 * Returns this same object, so an assignment shares the map, and a change made through one
	 * name is visible through the other.
	 */
	@Override
	public final TsMutableMultimap<KeyTsObjectT, ValueTsObjectT> copyOnAssignment() {
		return this;
	}

	@Override
	public final TsMutableMultimap<KeyTsObjectT, ValueTsObjectT> deepCopy() {
		// Uses the same clear-and-refill pattern as copyAndConvert, but each key and value is
		// deep-copied. The raw cast lets put accept the result of TsDeepCopyable.deepCopy. The
		// default value, key type and value type are reused unchanged.
		SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
		copy.clear();
		for (Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : delegate().entries()) {
			((SensitiveMultimap) copy).put(
					TsDeepCopyable.deepCopy(entry.getKey()),
					TsDeepCopyable.deepCopy(entry.getValue()));
		}
		return new TsMutableMultimap<>(defaultSubscriptValue(), keyType(), copy, valueType());
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public TsObjectProperties<?> properties() {
		return new TsMutableMultimapProperties<>(this);
	}

	public final boolean put(
			final KeyTsObjectT key,
			final ValueTsObjectT value) {
		// Returns whatever the delegate's put reports.
		return delegate().put(_checkKeyType(key), _checkValueType(value));
	}

	@Override
	public final void putAllToMutableContainer(
			final Iterable<? extends Map.Entry<TsObject, TsObject>> entries) {
		for (Map.Entry<TsObject, TsObject> entry : entries) {
			// Entries are inserted one at a time, so if a check throws partway through, the
			// entries before it stay in the map.
			put(_checkKeyType(entry.getKey()), _checkValueType(entry.getValue()));
		}
	}

	@Override
	public final void putToMutableContainer(
			final KeyTsObjectT key,
			final ValueTsObjectT value) {
		put(key, value);
	}

	@Override
	public void removeAllFromMutableContainer(final KeyTsObjectT key) {
		delegate().removeAll(key);
	}

	@Override
	public final void setSubscripts(
			final TsVariableSubscriptList indices,
			final TsObject newValue) throws SubscriptsOutOfBoundsException {
		// Exactly one index is accepted. The value is stored through put, so assignment adds under
		// the key without first removing the values already there.
		if (indices.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one index", indices);
		}
		TsObject index = indices.get(0);
		put(_checkKeyType(index), _checkValueType(newValue));
	}

	@Override
	public final TsMutableMultimap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
		return new TsMutableMultimap<>(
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
		// The index is cast without a type check. It is used only as the key for removal.
		KeyTsObjectT index = (KeyTsObjectT) indices.get(0);
		// Removes every value under the key. An empty result means the key was absent, and
		// unsetting an absent key raises SubscriptsOutOfBoundsException.
		if (delegate().removeAll(index).isEmpty()) {
			throw new SubscriptsOutOfBoundsException(indices);
		}
	}

	/**
	 * Returned both by getArchiverStatic and by getArchiver on any instance.
	 */
	private static final Archiver archiver = new TsMutableMultimapArchiver();
}
