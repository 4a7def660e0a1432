/*
 * Keeps elements in a HashSet and forwards all set operations to it, so membership rests on each
 * element's own equals and hashCode. The set reports CASE_AND_TYPE_SENSITIVE and supplies its
 * backing set to the SensitiveSet base through _delegate. Iteration order is not defined.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

final class CaseAndTypeSensitiveSet<TsObjectT extends TsObject> extends SensitiveSet<TsObjectT> {
    @Override
    public final boolean add(final TsObjectT e) {
        return set.add(e);
    }

    @Override
    public final boolean addAll(final Collection<? extends TsObjectT> c) {
        return set.addAll(c);
    }

    @Override
    public final boolean contains(final Object o) {
        return set.contains(o);
    }

    @Override
    public final boolean containsAll(final Collection<?> c) {
        return set.containsAll(c);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only another instance of this class can be equal, whatever elements another set kind
        // holds.
        if (!(obj instanceof CaseAndTypeSensitiveSet)) {
            return false;
        }
        final CaseAndTypeSensitiveSet<?> other = (CaseAndTypeSensitiveSet<?>) obj;
        // Compares the two backing sets by content, independent of the order elements were added.
        if (!set.equals(other.set)) {
            return false;
        }
        return true;
    }

    @Override
    public final Sensitivity getSensitivity() {
        return Sensitivity.CASE_AND_TYPE_SENSITIVE;
    }

    @Override
    public int hashCode() {
        return set.hashCode();
    }

    @Override
    public final boolean remove(final Object o) {
        return set.remove(o);
    }

    @Override
    public final boolean removeAll(final Collection<?> c) {
        return set.removeAll(c);
    }

    @Override
    public final boolean retainAll(final Collection<?> c) {
        return set.retainAll(c);
    }

    @Override
    public final SensitiveSet<TsObjectT> shallowCopy() {
        // The copy gets its own HashSet filled with the same element references; elements are not
        // cloned.
        final CaseAndTypeSensitiveSet<TsObjectT> copy = new CaseAndTypeSensitiveSet<TsObjectT>();
        copy.addAll(set);
        return copy;
    }

    /**
     * Gives the base class the same set instance each time, so operations routed through the base
     * act on this set's contents.
     */
    @Override
    protected final Set<TsObjectT> _delegate() {
        return set;
    }

    private final Set<TsObjectT> set = new HashSet<TsObjectT>();
}
