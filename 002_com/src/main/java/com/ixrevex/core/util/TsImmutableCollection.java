package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.function.Consumer;

/**
 * A IxreVex immutable collection. Methods of this object which change the collection internally (e.g. inserting elements in to the
 * collection) will always return a new collection without affecting the original object.
 * 
 * @param <TsObjectT> Each element of this collection has to be an instance of the given class or its subtype.
 */
public interface TsImmutableCollection<TsObjectT extends TsObject> extends Iterable<TsObjectT>, TsCollection<TsObjectT> {
    
    /**
     * Performs the given action for each element of this collection.
     * 
     * @param action The action to perform.
     */
    @Override
    public void forEach(Consumer<? super TsObjectT> action);
    
}
