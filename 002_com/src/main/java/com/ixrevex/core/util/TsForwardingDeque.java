package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.lang.TsObject;

import java.util.Deque;
import java.util.LinkedList;
import java.util.function.Consumer;

/**
 * A TsForwardingDeque represents a base class for all Deque like types. It exposes the TsDeque interface.
 * <p>
 * Calls are forwarded to a delegate deque backed by a LinkedList.
 * 
 * @param <TsObjectT> the element type for the deque.
 */
abstract class TsForwardingDeque<TsObjectT extends TsObject> implements TsDeque<TsObjectT> {
    /**
     * Returns the delegate deque.
     */
    @Override
    public final Iterable<TsObjectT> asIterable() {
        // This is the live delegate, not a copy, so changes made through the deque show in the
        // returned iterable, and the other way round.
        return delegate;
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Deque#clear()
     */
    @Override
    public final void clear() {
        delegate.clear();
    }

    /**
     * Returns {@code elementType}.
     */
    @Override
    public final Class<? extends TsObjectT> elementType() {
        return elementType;
    }

    /**
     * Compares the specified object to this deque for equality of the delegates and element types.
     * 
     * @param obj {@inheritDoc}
     * @return whether both deque instances are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Any TsForwardingDeque subclass can be equal to another subclass here, as long as the
        // delegates and element types match.
        if (!(obj instanceof TsForwardingDeque))
            return false;

        final TsForwardingDeque<?> other = (TsForwardingDeque<?>) obj;

        // LinkedList.equals compares elements in order, so two deques holding the same elements in
        // a different order are not equal.
        if (!delegate.equals(other.delegate))
            return false;
        if (!elementType.equals(other.elementType))
            return false;

        return true;
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Deque#forEach(Consumer)
     */
    @Override
    public void forEach(final Consumer<? super TsObjectT> action) {
        delegate.forEach(action);
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Deque#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the delegate is hashed; leaving out elementType still keeps equal deques with equal
        // hash codes, as equals() requires.
        return delegate.hashCode();
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Deque#isEmpty()
     */
    @Override
    public final boolean isEmpty() {
        return delegate.isEmpty();
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Deque#peek()
     */
    @Override
    public final TsObjectT peek() {
        return delegate.peek();
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Deque#pop()
     */
    @Override
    public final TsObjectT pop() {
        // On an empty deque, pop() throws NoSuchElementException, while peek() returns null.
        return delegate.pop();
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see Deque#size()
     */
    @Override
    public final int size() {
        return delegate.size();
    }

    /**
     * Used to ensure that {@code element} is an instance of {@code elementType}, then casted to an instance of {@code TsObjectT}.
     * 
     * @param element must be non-null and an instance of {@code elementType}.
     * @return the element of type TsObjectT.
     */
    protected TsObjectT _checkElementType(final TsObject element) {
        return TsCollectionHelper.checkElementType(element, elementType);
    }

    /**
     * Returns the Deque to which calls are forwarded.
     * 
     * @return an instance of {@code java.util.Deque<TsObjectT>}.
     */
    protected final Deque<TsObjectT> _delegate() {
        return delegate;
    }

    private final Class<? extends TsObjectT> elementType;
    /**
     * Every instance owns its own LinkedList, so subclasses reach the elements only through
     * _delegate().
     */
    private final Deque<TsObjectT> delegate = new LinkedList<TsObjectT>();

    /**
     * Constructs a new instance.
     * 
     * @param elementType must be non-null.
     */
    protected TsForwardingDeque(final Class<? extends TsObjectT> elementType) {
        // elementType is checked here so that equals() and _checkElementType() never see a null
        // type.
        this.elementType = checkNotNull(elementType);
    }
}
