/*
 * List base that forwards positional access and modification to a backing List, and adds searches
 * and removals that match elements through the subclass's SensitiveComparator instead of equals.
 * Whether two elements match, for example differing only in case, is decided by the comparator,
 * which also governs startsWith and endsWith. subList is not supported.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

abstract class SensitiveList<TsObjectT extends TsObject> extends SensitiveCollection<TsObjectT> implements
        List<TsObjectT> {
    @Override
    public final void add(final int index, final TsObjectT element) {
        _delegate().add(index, element);
    }

    @Override
    public final boolean add(final TsObjectT e) {
        return _delegate().add(e);
    }

    @Override
    public final boolean addAll(final Collection<? extends TsObjectT> c) {
        return _delegate().addAll(c);
    }

    /**
     * Unlike the other forwarding methods this one is not final, so a subclass may change how bulk
     * insertion at a position works.
     */
    @Override
    public boolean addAll(final int index, final Collection<? extends TsObjectT> c) {
        return _delegate().addAll(index, c);
    }

    public final boolean endsWith(final TsObjectT e) {
        // Returns false on an empty list; otherwise compares only the last element.
        return !isEmpty() && getComparator().equals(get(size() - 1), e);
    }

    @Override
    public final TsObjectT get(final int index) {
        return _delegate().get(index);
    }

    public abstract SensitiveComparator getComparator();

    /**
     * Scans from fromIndex to the end and returns the first matching position, or -1 when nothing
     * matches or fromIndex is at or past the end.
     */
    public final int indexOf(final TsObjectT e, final int fromIndex) {
        final SensitiveComparator comparator = getComparator();
        for (int i = fromIndex; i < size(); i++) {
            if (comparator.equals(get(i), e)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator<TsObjectT> listIterator() {
        return _delegate().listIterator();
    }

    @Override
    public final ListIterator<TsObjectT> listIterator(final int index) {
        return _delegate().listIterator(index);
    }

    @Override
    public final TsObjectT remove(final int index) {
        return _delegate().remove(index);
    }

    /**
     * Removes each element that matches any element of other under the comparator and returns how
     * many went. For example, with a case-insensitive comparator, list a, A, b and other a, two
     * elements are removed and 2 is returned. other is walked once per element, so it must be
     * iterable more than once.
     */
    public final int removeAll(final Iterable<TsObjectT> other) {
        final SensitiveComparator comparator = getComparator();
        int removedCount = 0;
        for (final Iterator<TsObjectT> i = iterator(); i.hasNext();) {
            final TsObjectT value = i.next();
            for (final TsObjectT otherValue : other) {
                if (comparator.equals(value, otherValue)) {
                    i.remove();
                    ++removedCount;
                    // the current element is gone; it must not be removed again
                    break;
                }
            }
        }
        return removedCount;
    }

    /**
     * Removes every element matching e under the comparator and returns the count, 0 when none
     * match.
     */
    public final int removeEvery(final TsObjectT e) {
        final SensitiveComparator comparator = getComparator();
        int removedCount = 0;
        for (final Iterator<TsObjectT> i = iterator(); i.hasNext();) {
            final TsObjectT value = i.next();
            if (comparator.equals(value, e)) {
                i.remove();
                ++removedCount;
            }
        }
        return removedCount;
    }

    @Override
    public final TsObjectT set(final int index, final TsObjectT element) {
        return _delegate().set(index, element);
    }

    @Override
    public abstract SensitiveList<TsObjectT> shallowCopy();

    /**
     * Returns false on an empty list; otherwise compares only the first element.
     */
    public final boolean startsWith(final TsObjectT e) {
        return !isEmpty() && getComparator().equals(get(0), e);
    }

    @Override
    public final List<TsObjectT> subList(final int fromIndex, final int toIndex) {
        // Sublists are refused, so no view can change the backing list outside these methods.
        throw new UnsupportedOperationException();
    }

    @Override
    protected abstract List<TsObjectT> _delegate();
}
