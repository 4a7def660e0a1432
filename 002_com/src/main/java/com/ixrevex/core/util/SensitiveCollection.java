/*
 * Base collection that forwards clear, isEmpty, iteration, size and toArray to a backing
 * collection supplied by the subclass. Subclasses decide how elements compare, report their
 * sensitivity and produce copies; the forwarding members are final so they always act on that
 * backing collection.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.Iterator;

abstract class SensitiveCollection<TsObjectT extends TsObject> implements Collection<TsObjectT> {
    @Override
    public final void clear() {
        _delegate().clear();
    }

    public abstract Sensitivity getSensitivity();

    @Override
    public final boolean isEmpty() {
        return _delegate().isEmpty();
    }

    @Override
    public final Iterator<TsObjectT> iterator() {
        return _delegate().iterator();
    }

    public abstract SensitiveCollection<TsObjectT> shallowCopy();

    @Override
    public final int size() {
        return _delegate().size();
    }

    @Override
    public final Object[] toArray() {
        return _delegate().toArray();
    }

    @Override
    public final <T> T[] toArray(final T[] a) {
        return _delegate().toArray(a);
    }

    /**
     * Every forwarded call goes through this, so it must return the same backing collection each
     * time or changes such as clear would not persist.
     */
    protected abstract Collection<TsObjectT> _delegate();
}
