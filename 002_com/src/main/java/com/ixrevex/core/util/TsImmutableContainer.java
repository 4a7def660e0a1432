package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsCopyOnWriteSubscriptSettable;
import com.ixrevex.core.lang.TsObject;

import java.util.Map;

/**
 * A IxreVex immutable container. Methods of this object which change the collection internally (e.g. adding new elements into the
 * map) will always return a new collection without affecting the original object.
 * 
 * @param <KeyTsObjectT> Each key of this map has to be an instance of the given class or its subtype.
 * @param <ValueTsObjectT> Each value of this map has to be an instance of the given class or its sub-type.
 */
public interface TsImmutableContainer<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
        extends TsContainer<KeyTsObjectT, ValueTsObjectT>, TsCopyOnWriteSubscriptSettable<TsImmutableContainer<KeyTsObjectT, ValueTsObjectT>> {
    
    /**
     * Copies this map, and puts the value to the specified key. If the key already exists, the old value will be replaced.
     * 
     * @param key The key to identify the value.
     * @param value The value to put.
     * @return A copy of this map, where the value exists.
     */
    public TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> copyAndPut(KeyTsObjectT key, ValueTsObjectT value);
    
    /**
     * Copies this map and puts the given entries into it. If a key already exists, the old value will be replaced.
     * 
     * @param entries The entries to add. The key specifies the key to identify the value, the value is the object to put.
     * @return A copy of this map, where all values have been added.
     */
    public TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> copyAndPutAll(Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries);
    
    /**
     * Copies this map and removes the value for the given key.
     * 
     * @param key The key to identify the value to remove.
     * 
     * @return A copy of this map without the removed element.
     */
    public TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> copyAndRemoveAll(KeyTsObjectT key);
    
    /**
     * Returns a builder, which can be used to create a new TsMap object by adding new elements.
     * 
     * @return A builder, which can be used to create a new TsMap object. The builder uses the same sensitivity and type as this map.
     */
    public Builder<KeyTsObjectT, ValueTsObjectT> copyBuilder();
    
    
    /**
     * Collects entries for a single immutable container. A put with an existing key replaces the
     * earlier value, so the last value given for a key wins. An implementation may reject keys or
     * values that do not match the container's types. Whether entries added after build affect a
     * container already built is up to the implementation, so treat the builder as finished once
     * build has been called. The interface sets no default subscript value, so implementations
     * decide what a fresh builder's defaults are.
     */
    public interface Builder<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> {
        
        /**
         * Builds a IxreVex map from the information given to this builder.
         * 
         * @return A new map according to the information given to this builder.
         */
        public TsImmutableContainer<KeyTsObjectT, ValueTsObjectT> build();

        /**
         * Adds an entry to the map that a built will return.
         * 
         * @param key The key of the entry. If there is already an entry with this key, the value will be replaced.
         * @param value The value to put to the map.
         * @return This builder.
         */
        public Builder<KeyTsObjectT, ValueTsObjectT> put(KeyTsObjectT key, ValueTsObjectT value);
        
    }
    
}
