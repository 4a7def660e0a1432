package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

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

/**
 * Immutable Map. You can not change this map any more. To add new key-value pairs, you always have to get a new {@link TsImmutableMap}
 * using {@link TsImmutableMap#copyAndPut(TsObject, TsObject)}. Please note that the original map is not changed.
 * 
 * @param <KeyTsObjectT> Each key of this map has to be an instance of the given class or its subtype.
 * @param <ValueTsObjectT> Each value of this map has to be an instance of the given class or its subtype.
 */
public final class TsImmutableMap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
        extends TsForwardingMap<TsImmutableMap<KeyTsObjectT, ValueTsObjectT>, KeyTsObjectT, ValueTsObjectT>
        implements TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> {
    
    /**
     * One shared instance serves every map. The archiver class holds no fields of its own, so
     * sharing it needs no per-map state.
     */
    private static final Archiver archiver = new TsImmutableMapArchiver();
    
    /**
     * Returns a builder for an empty map with the given sensitivities and types.
     * 
     * @param keySensitivity The sensitivity of the keys.
     * @param keyType The type of the keys.
     * @param valueSensitivity The sensitivity of the values.
     * @param valueType The type of the values.
     * @return A new builder.
     */
    public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> Builder<KeyTsObjectT, ValueTsObjectT> builder(final Sensitivity keySensitivity, final Class<? extends KeyTsObjectT> keyType, final Sensitivity valueSensitivity, final Class<? extends ValueTsObjectT> valueType) {
        // The builder starts empty, and both default subscript settings start absent until set on
        // the builder.
        return new Builder<KeyTsObjectT, ValueTsObjectT>(keyType, SensitiveMaps.<KeyTsObjectT, ValueTsObjectT> create(keySensitivity, valueSensitivity), valueType);
    }
    
    /**
     * Copies the given map and makes an immutable one out of it.
     * 
     * @param map The map to copy.
     * @return A {@link TsImmutableMap} with the same values.
     */
    public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> TsImmutableMap<KeyTsObjectT, ValueTsObjectT> copyOf(final TsMap<KeyTsObjectT, ValueTsObjectT> map) {
        // The copy is a fresh delegate with the source's sensitivities, so later changes to the
        // source map do not reach the result. The default interpretable and value are carried over
        // unchanged.
        final SensitiveMap<KeyTsObjectT, ValueTsObjectT> copy = SensitiveMaps.create(map.keySensitivity(), map.valueSensitivity());
        for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : map.entries()) {
            copy.put(entry.getKey(), entry.getValue());
        }
        return new TsImmutableMap<KeyTsObjectT, ValueTsObjectT>(map.defaultSubscriptInterpretable(), map.defaultSubscriptValue(),
                map.keyType(), copy, map.valueType());
    }
    
    /**
     * Returns an archiver that can (un)archive {@code TsImmutableMap}s.
     * 
     * @return An archiver that can (un)archive {@code TsImmutableMap}s.
     */
    public static Archiver getArchiverStatic() {
        return archiver;
    }

    
    /**
     * Constructor.
     * 
     * @param defaultSubscriptInterpretable The default interpretable of this map (if the map does not contain some key specified by a
     *        {@link TsObject} instance with the sensitivity of this map)
     * @param defaultSubscriptValue The default value of this map.
     * @param keyType The type of the keys
     * @param map The map to convert.
     * @param valueType The type of the values.
     */
    private TsImmutableMap(final Optional<TsInterpretable> defaultSubscriptInterpretable, final Optional<ValueTsObjectT> defaultSubscriptValue, final Class<? extends KeyTsObjectT> keyType, final SensitiveMap<KeyTsObjectT, ValueTsObjectT> map, final Class<? extends ValueTsObjectT> valueType) {
        super(defaultSubscriptInterpretable, defaultSubscriptValue, keyType, map, valueType);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public <NewKeyTsObjectT extends TsObject, NewValueTsObjectT extends TsObject> TsImmutableMap<NewKeyTsObjectT, NewValueTsObjectT> copyAndConvert(final Class<NewKeyTsObjectT> newKeyClass, final Class<NewValueTsObjectT> newValueClass) {
        // An empty map needs no element conversion, so the same instance is returned under the new
        // type parameters. Its key and value type fields and its default value keep the old
        // classes.
        if (isEmpty()) {
            return (TsImmutableMap<NewKeyTsObjectT, NewValueTsObjectT>) this; // No elements -> no conversions necessary
        }
        for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entries()) {
            // This loop only looks for the first entry that does not already match both target
            // classes. That entry triggers a full rebuild and an immediate return.
            if (newKeyClass.isInstance(entry.getKey()) && newValueClass.isInstance(entry.getValue())) { // Just check, if we have to do
                // anything
                continue;
            }
            
            // A shallow copy followed by clear keeps the delegate's sensitivity settings, which
            // building a fresh map would otherwise need to restate.
            final SensitiveMap<NewKeyTsObjectT, NewValueTsObjectT> copy = (SensitiveMap<NewKeyTsObjectT, NewValueTsObjectT>) delegate().shallowCopy();
            copy.clear(); // Removes all elements, but keeps the sensitivity settings
            for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> oldEntry : entries()) {
                // Every entry is converted, including entries that already match. If a conversion
                // in to() throws, the partial copy is discarded and this map is unchanged.
                copy.put(oldEntry.getKey().to(newKeyClass), oldEntry.getValue().to(newValueClass));
            }
            
            // The default value is converted together with the entries. The default interpretable
            // is shared as it is.
            return new TsImmutableMap<NewKeyTsObjectT, NewValueTsObjectT>(defaultSubscriptInterpretable(), defaultSubscriptValue().isPresent() ? Optional.of(defaultSubscriptValue().get().to(newValueClass)) : Optional.<NewValueTsObjectT> absent(), newKeyClass, copy, newValueClass);
        }
        // Every entry already has the target types, so this instance is returned with its original
        // key and value type fields and default value.
        return (TsImmutableMap<NewKeyTsObjectT, NewValueTsObjectT>) this; // All entries already have the target types
    }
    
    @Override
    public final TsImmutableMap<KeyTsObjectT, ValueTsObjectT> copyAndPut(final TsObject key, final TsObject newValue) {
        // The key and value are checked before the copy is built, so a type failure leaves this
        // map untouched and produces no new map.
        final SensitiveMap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
        copy.put(_checkKeyType(key), _checkValueType(newValue));
        return new TsImmutableMap<KeyTsObjectT, ValueTsObjectT>(defaultSubscriptInterpretable(), defaultSubscriptValue(), keyType(), copy, valueType());
    }
    
    @Override
    public TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> copyAndPutAll(final Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries) {
        // If a later entry fails its type check, the partly filled copy is discarded and this map
        // stays unchanged.
        final SensitiveMap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
        for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entries) {
            copy.put(_checkKeyType(entry.getKey()), _checkValueType(entry.getValue()));
        }
        return new TsImmutableMap<KeyTsObjectT, ValueTsObjectT>(defaultSubscriptInterpretable(), defaultSubscriptValue(), keyType(), copy, valueType());
    }
    
    public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> copyAndRemove(final TsObject key) {
        // The key is checked before copying, so an ill-typed key fails without allocating a copy.
        final KeyTsObjectT key_ = _checkKeyType(key);
        final SensitiveMap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
        copy.remove(key_);
        return new TsImmutableMap<KeyTsObjectT, ValueTsObjectT>(defaultSubscriptInterpretable(), defaultSubscriptValue(), keyType(), copy, valueType());
    }
    
    @Override
    public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> copyAndRemoveAll(final TsObject key) {
        // Keys are unique in a map, so removing every entry for a key is the same as removing the
        // one entry.
        return copyAndRemove(key);
    }
    
    @Override
    public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> copyAndSetSubscripts(final TsVariableSubscriptList indices, final TsObject newValue) throws SubscriptsOutOfBoundsException {
        // A map takes exactly one subscript. For example, a two-index access such as m[a, b] and
        // an empty list are both rejected.
        if (indices.size() != 1) {
            throw new SubscriptsOutOfBoundsException("expected one index", indices);
        }
        final TsObject key = indices.get(0);
        
        return copyAndPut(key, newValue);
    }
    
    @Override
    public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> copyAndUnsetSubscripts(final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException {
        if (indices.size() != 1) {
            throw new SubscriptsOutOfBoundsException("expected one index", indices);
        }
        final TsObject key = indices.get(0);
        
        return copyAndRemove(key);
    }

    @Override
    public Builder<KeyTsObjectT, ValueTsObjectT> copyBuilder() {
        return builder(keySensitivity(), keyType(), valueSensitivity(), valueType());
    }

    @Override
    public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> copyOnAssignment() {
        // Nothing can change this instance, so assignment can share it instead of copying.
        return this; // As we are immutable, we can return ourself.
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> deepCopy() {
        // Shallow copy plus clear keeps the sensitivity settings. The raw cast lets the put accept
        // whatever type deepCopy returns. The default interpretable and value are shared, not deep
        // copied.
        final SensitiveMap<KeyTsObjectT, ValueTsObjectT> copy = delegate().shallowCopy();
        copy.clear();
        for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : delegate().entries()) {
            ((SensitiveMap) copy).put(TsDeepCopyable.deepCopy(entry.getKey()), TsDeepCopyable.deepCopy(entry.getValue()));
        }
        return new TsImmutableMap<KeyTsObjectT, ValueTsObjectT>(defaultSubscriptInterpretable(), defaultSubscriptValue(), keyType(), copy, valueType());
    }
    
    @Override
    public final Archiver getArchiver() {
        return archiver;
    }
    
    @Override
    public TsObjectProperties<?> properties() {
        return new TsImmutableMapProperties<ValueTsObjectT>(this);
    }

    @Override
    public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
        // Only the delegate is copied. Keys, values and defaults are shared with this map.
        return new TsImmutableMap<KeyTsObjectT, ValueTsObjectT>(defaultSubscriptInterpretable(), defaultSubscriptValue(), keyType(), delegate().shallowCopy(), valueType());
    }
    

    /**
     * Builder for {@link TsImmutableMap}
     * 
     * @param <KeyTsObjectT> Each key of this map has to be an instance of the given class or its subtype.
     * @param <ValueTsObjectT> Each value of this map has to be an instance of the given class or its sub-type.
     */
    public static class Builder<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
            implements TsImmutableContainer.Builder<KeyTsObjectT, ValueTsObjectT> {

        private Builder(final Class<? extends KeyTsObjectT> keyType, final SensitiveMap<KeyTsObjectT, ValueTsObjectT> map, final Class<? extends ValueTsObjectT> valueType) {
            this.keyType = checkNotNull(keyType);
            this.map = checkNotNull(map);
            this.valueType = checkNotNull(valueType);
        }
        
        /**
         * Builds an immutable map according to the current state of this builder.
         */
        @Override
        public TsImmutableMap<KeyTsObjectT, ValueTsObjectT> build() {
            // A copy of the builder's map is passed here, so calling put after build does not
            // reach maps that were already built.
            return new TsImmutableMap<KeyTsObjectT, ValueTsObjectT>(this.defaultSubscriptInterpretable, this.defaultSubscriptValue, this.keyType, this.map.shallowCopy(), this.valueType);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Builder<KeyTsObjectT, ValueTsObjectT> put(final KeyTsObjectT key, final ValueTsObjectT value) {
            // Each key and value is type-checked as it is added, so a bad entry fails at put
            // rather than at build.
            this.map.put(__checkKeyType(key), __checkValueType(value));
            return this;
        }
        
        /**
         * Sets the interpretable that a built should return if a user calls a map's {@code getSubscripts} with a key that does not occur
         * in the returned map. All default values are initially set to {@link Optional#absent()}.
         * 
         * @param defaultSubscriptInterpretable The interpretable that a map should return on a get.
         * @return This builder.
         */
        public Builder<KeyTsObjectT, ValueTsObjectT> setDefaultSubscriptInterpretable(final Optional<TsInterpretable> defaultSubscriptInterpretable) {
            this.defaultSubscriptInterpretable = checkNotNull(defaultSubscriptInterpretable);
            return this;
        }
        
        /**
         * Sets the value that a built should return if a user calls a map's {@code getSubscripts} with a key that does not occur
         * in the returned map. All default values are initially set to {@link Optional#absent()}.
         * 
         * @param defaultSubscriptValue The value that a map should return on a get.
         * @return This builder.
         */
        public Builder<KeyTsObjectT, ValueTsObjectT> setDefaultSubscriptValue(final Optional<ValueTsObjectT> defaultSubscriptValue) {
            this.defaultSubscriptValue = checkNotNull(defaultSubscriptValue);
            return this;
        }


        /**
         * Checks the dynamic type of the given key.
         * 
         * @param key The key to convert.
         * @return The converted key.
         */
        private KeyTsObjectT __checkKeyType(final KeyTsObjectT key) {
            return TsContainerHelper.checkKeyType(key, this.keyType);
        }

        /**
         * Checks the dynamic type of the given value.
         * 
         * @param value The value to convert.
         * @return The converted value.
         */
        private ValueTsObjectT __checkValueType(final ValueTsObjectT value) {
            return TsContainerHelper.checkValueType(value, this.valueType);
        }


        private Optional<TsInterpretable> defaultSubscriptInterpretable = Optional.absent();
        private Optional<ValueTsObjectT> defaultSubscriptValue = Optional.absent();
        private final Class<? extends KeyTsObjectT> keyType;
        private final SensitiveMap<KeyTsObjectT, ValueTsObjectT> map;
        private final Class<? extends ValueTsObjectT> valueType;
    }
    
    
    private static final class TsImmutableMapArchiver extends TsMapArchiver<TsImmutableMap<?, ?>> {
        
        @Override
        public int getId() {
            return 41;
        }
        
        @Override
        protected TsImmutableMap<?, ?> _unarchive(
                final Optional<TsInterpretable> defaultSubscriptInterpretable,
                final Optional<TsObject> defaultSubscriptValue,
                final List<Map.Entry<TsObject, TsObject>> entries,
                final Sensitivity keySensitivity,
                final Class<? extends TsObject> keyType,
                final Sensitivity valueSensitivity,
                final Class<? extends TsObject> valueType) {
            // Entries are inserted in list order with no key or value type checks, using the
            // archived sensitivities.
            final SensitiveMap<TsObject, TsObject> map = SensitiveMaps.create(keySensitivity, valueSensitivity);
            
            for (final Map.Entry<TsObject, TsObject> entry : entries) {
                map.put(entry.getKey(), entry.getValue());
            }

            return new TsImmutableMap<TsObject, TsObject>(
                    defaultSubscriptInterpretable,
                    defaultSubscriptValue,
                    keyType,
                    map,
                    valueType);
        }
        
    }

    private static final class TsImmutableMapProperties<ValueTsObjectT extends TsObject>
            extends TsMapProperties<TsImmutableMap<?, ValueTsObjectT>, ValueTsObjectT> {
        
        private TsImmutableMapProperties(final TsImmutableMap<?, ValueTsObjectT> object) {
            // The properties object is bound to this one map instance.
            super(object);
        }
        
    }
    
}
