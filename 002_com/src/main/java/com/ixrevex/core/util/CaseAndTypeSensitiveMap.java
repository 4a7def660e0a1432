/*
 * Stores key-value pairs in a LinkedHashMap and forwards every map operation to it, so keys match
 * only through their own equals and hashCode, with no case or type folding. Iteration over
 * entries, keys and values follows insertion order, and both sensitivity queries report
 * CASE_AND_TYPE_SENSITIVE.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class CaseAndTypeSensitiveMap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> implements
        SensitiveMap<KeyTsObjectT, ValueTsObjectT> {
    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean containsKey(final KeyTsObjectT key) {
        return delegate.containsKey(key);
    }

    @Override
    public Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries() {
        // Returns the live entry set of the delegate, so removing through its iterator changes
        // this map.
        return delegate.entrySet();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only another instance of this class can be equal, so a case-insensitive map holding the
        // same entries never compares equal to this one.
        if (!(obj instanceof CaseAndTypeSensitiveMap)) {
            return false;
        }
        final CaseAndTypeSensitiveMap<?, ?> other = (CaseAndTypeSensitiveMap<?, ?>) obj;
        // LinkedHashMap equality follows the Map contract and ignores insertion order, so two maps
        // with the same pairs added in a different order are equal.
        if (!delegate.equals(other.delegate)) {
            return false;
        }
        return true;
    }

    @Override
    public ValueTsObjectT get(final TsObject key) {
        return delegate.get(key);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public Iterable<KeyTsObjectT> keys() {
        return delegate.keySet();
    }

    @Override
    public Sensitivity keySensitivity() {
        return Sensitivity.CASE_AND_TYPE_SENSITIVE;
    }

    @Override
    public ValueTsObjectT put(final KeyTsObjectT key, final ValueTsObjectT value) {
        return delegate.put(key, value);
    }

    @Override
    public ValueTsObjectT remove(final TsObject key) {
        return delegate.remove(key);
    }

    @Override
    public SensitiveMap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
        // Copies the mappings into a new delegate; keys and values are shared with this map, not
        // cloned, and later puts on either map leave the other unchanged.
        final CaseAndTypeSensitiveMap<KeyTsObjectT, ValueTsObjectT> copy = new CaseAndTypeSensitiveMap<KeyTsObjectT, ValueTsObjectT>();
        copy.delegate.putAll(delegate);
        return copy;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Iterable<ValueTsObjectT> values() {
        return delegate.values();
    }

    @Override
    public Sensitivity valueSensitivity() {
        return Sensitivity.CASE_AND_TYPE_SENSITIVE;
    }

    /**
     * Insertion-ordered backing map that is the only state of the class; equals and hashCode
     * derive from it.
     */
    private final Map<KeyTsObjectT, ValueTsObjectT> delegate = new LinkedHashMap<KeyTsObjectT, ValueTsObjectT>();
}
