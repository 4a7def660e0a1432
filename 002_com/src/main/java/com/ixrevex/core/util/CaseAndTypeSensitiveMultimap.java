/*
 * Holds several values per key in a Guava ArrayListMultimap and forwards each operation to it,
 * matching keys by their own equals and hashCode. Values under one key keep their insertion order
 * and may repeat, so size counts key-value pairs, not distinct keys. Both sensitivity queries
 * report CASE_AND_TYPE_SENSITIVE.
 */
package com.ixrevex.core.util;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.Map;

final class CaseAndTypeSensitiveMultimap<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> implements
        SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> {
    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public boolean containsKey(final TsObject key) {
        return delegate.containsKey(key);
    }

    @Override
    public Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries() {
        // Yields one entry per stored pair; a key with three values appears three times.
        return delegate.entries();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CaseAndTypeSensitiveMultimap)) {
            return false;
        }
        // Multimap equality compares the per-key value lists, so the same values under a key in a
        // different order make the maps unequal.
        final CaseAndTypeSensitiveMultimap<?, ?> other = (CaseAndTypeSensitiveMultimap<?, ?>) obj;
        if (!delegate.equals(other.delegate)) {
            return false;
        }
        return true;
    }

    @Override
    public Collection<ValueTsObjectT> get(final TsObject key) {
        // The cast is unchecked and erased, so a key of the wrong type simply finds nothing; an
        // absent key gives an empty live collection rather than null, and adding to it inserts
        // into this multimap.
        return delegate.get((KeyTsObjectT) key);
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
        // Returns Guava's keys multiset, which repeats a key once per value it holds, so its size
        // equals size().
        return delegate.keys();
    }

    @Override
    public Sensitivity keySensitivity() {
        return Sensitivity.CASE_AND_TYPE_SENSITIVE;
    }

    @Override
    public boolean put(final KeyTsObjectT key, final ValueTsObjectT value) {
        // An ArrayListMultimap accepts duplicate pairs, so this returns true for every put.
        return delegate.put(key, value);
    }

    @Override
    public Collection<ValueTsObjectT> removeAll(final TsObject key) {
        // Returns the values that were stored under the key, or an empty collection when there
        // were none.
        return delegate.removeAll(key);
    }

    @Override
    public SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
        final CaseAndTypeSensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy = new CaseAndTypeSensitiveMultimap<KeyTsObjectT, ValueTsObjectT>();
        copy.delegate.putAll(delegate);
        return copy;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public Map<KeyTsObjectT, Collection<ValueTsObjectT>> toMap() {
        // The map view is backed by this multimap; changes through either side show in the other.
        return delegate.asMap();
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
     * ArrayListMultimap keeps a list per key; key iteration order is not the order of insertion.
     */
    private final Multimap<KeyTsObjectT, ValueTsObjectT> delegate = ArrayListMultimap.create();
}
