package com.ixrevex.core.util;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

/**
 * A TsForwardingUnsynchronizedOrderedList represents a common base class for non-synchronized ordered list types. It exposes the TsOrderedList interface.
 * <p>
 * Implementations are required to override the abstract delegate method which should return the list to which calls are forwarded.
 * 
 * @param <TsObjectT> the element type for the list.
 */
public abstract class TsForwardingUnsynchronizedOrderedList<TsObjectT extends TsObject> implements Iterable<TsObjectT>, TsOrderedList<TsObjectT> {
    /**
     * Returns the delegate list.
     */
    @Override
    public final Iterable<TsObjectT> asIterable() {
        return _delegate();
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @param element {@inheritDoc}
     * @see List#contains(Object)
     */
    @Override
    public final boolean contains(final TsObjectT element) {
        return _delegate().contains(element);
    }

    /**
     * Whether the last element equals {@code object}.
     */
    @Override
    public boolean endsWith(final TsObjectT object) {
        // The empty check comes first, since get(size() - 1) would throw on an empty list.
        return !_delegate().isEmpty() && _delegate().get(_delegate().size() - 1).equals(object);
    }

    /**
     * Tests only for structural equality, meaning does not take into account the default subscript value or flags.
     * 
     * @param obj {@inheritDoc}
     * @return whether both objects are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof TsForwardingUnsynchronizedOrderedList))
            return false;

        final TsForwardingUnsynchronizedOrderedList<?> other = (TsForwardingUnsynchronizedOrderedList<?>) obj;

        // defaultSubscriptInterpretable() and elementType() are declared in TsOrderedList; they
        // must not return null, or this comparison throws.
        if ((defaultSubscriptInterpretable()).equals(other.defaultSubscriptInterpretable()) == false)
            return false;
        if (!elementType().equals(other.elementType()))
            return false;
        if (!_delegate().equals(other._delegate()))
            return false;

        return true;
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Iterable#forEach(Consumer)
     */
    @Override
    public final void forEach(final Consumer<? super TsObjectT> action) {
        _delegate().forEach(action);
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see List#get(int)
     */
    @Override
    public final TsObjectT get(final int index) {
        return _delegate().get(index);
    }

    /**
     * Resolves {@code subscripts} against this list via {@code OrderedListHelper}.
     */
    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        return OrderedListHelper.getSubscripts(interpreter, this, subscripts);
    }

    /**
     * Combines the hash codes of the default subscript interpretable and the delegate.
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;
        result = prime * result + defaultSubscriptInterpretable().hashCode();
        result = prime * result + _delegate().hashCode();

        return result;
    }

    /**
     * Returns the index of the first element equal to {@code object} at or after {@code fromIndex}, or -1.
     */
    @Override
    public int indexOf(final TsObjectT object, final int fromIndex) {
        // Calls size() again on every pass; a negative fromIndex makes get(i) throw. Here, [a,b,a]
        // with indexOf(a, 1) gives 2.
        for (int i = fromIndex; i < size(); ++i)
            if (get(i).equals(object))
                return i;
        return -1;
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @return {@inheritDoc}.
     * @see List#isEmpty()
     */
    @Override
    public final boolean isEmpty() {
        return _delegate().isEmpty();
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see List#iterator()
     */
    @Override
    public final Iterator<TsObjectT> iterator() {
        return _delegate().iterator();
    }

    /**
     * Joins the elements of the list via {@code OrderedListHelper}.
     * 
     * @return TsObject.
     */
    @Override
    public final TsObject join() {
        return OrderedListHelper.join(this);
    }

    /**
     * Returns properties for {@code this}.
     */
    @Override
    public abstract TsOrderedListProperties<TsObjectT, ?> properties();

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see List#size()
     */
    @Override
    public final int size() {
        return _delegate().size();
    }

    /**
     * Whether the first element equals {@code object}.
     */
    @Override
    public boolean startsWith(final TsObjectT object) {
        return !_delegate().isEmpty() && _delegate().get(0).equals(object);
    }

    /**
     * Includes the default subscript interpretable, element type, flags and the delegate.
     */
    @Override
    public final String toString() {
        // omitNullValues() drops the interpretable entry when it is absent, because orNull() gives
        // null.
        return MoreObjects.toStringHelper(this).omitNullValues().add("defaultSubscriptInterpretable", defaultSubscriptInterpretable().orNull()).add("elementType", elementType().getCanonicalName()).add("flags", flags()).addValue(_delegate()).toString();
    }

    /**
     * Returns the delegate to which calls are forwarded.
     * 
     * @return an instance of List<TsObjectT>.
     */
    protected abstract List<TsObjectT> _delegate();
}
