package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.TsObject;

/**
 * Base class for ordered lists that forward calls to a SensitiveList delegate, holding the default subscript, element type and flags.
 * <p>
 * Subclasses may replace the delegate and element type through the protected setters.
 * 
 * @param <TsObjectT> the type for the objects in the list.
 */
public abstract class TsForwardingSensitiveUnsynchronizedOrderedList<TsObjectT extends TsObject> extends TsForwardingUnsynchronizedOrderedList<TsObjectT> {
    /**
     * Returns {@code defaultSubscriptInterpretable}.
     * 
     * @return Optional<TsInterpretable>.
     */
    @Override
    public final Optional<TsInterpretable> defaultSubscriptInterpretable() {
        return defaultSubscriptInterpretable;
    }

    /**
     * Returns {@code defaultSubscriptValue}.
     * 
     * @return Optional<TsObjectT>.
     */
    @Override
    public final Optional<TsObjectT> defaultSubscriptValue() {
        return defaultSubscriptValue;
    }

    /**
     * Returns {@code elementType}.
     */
    @Override
    public final Class<? extends TsObjectT> elementType() {
        return elementType;
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final boolean endsWith(final TsObjectT object) {
        // Uses SensitiveList.endsWith instead of the superclass's equals() check, so the
        // delegate's sensitivity decides the match.
        return _delegate().endsWith(object);
    }

    /**
     * Tests only for structural equality, meaning does not take into account the default subscript value.
     * 
     * @param obj {@inheritDoc}
     * @return whether both objects are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof TsForwardingSensitiveUnsynchronizedOrderedList))
            return false;

        final TsForwardingSensitiveUnsynchronizedOrderedList<?> other = (TsForwardingSensitiveUnsynchronizedOrderedList<?>) obj;

        // The default subscript value is left out; the interpretable, element type, flags and
        // delegate must all match.
        if ((defaultSubscriptInterpretable()).equals(other.defaultSubscriptInterpretable()) == false)
            return false;
        if (!elementType().equals(other.elementType()))
            return false;
        if (!flags().equals(other.flags()))
            return false;
        if (!_delegate().equals(other._delegate()))
            return false;

        return true;
    }

    /**
     * Returns {@code flags}.
     * 
     * @return ImmutableSet<Flag>.
     */
    @Override
    public final ImmutableSet<Flag> flags() {
        return flags;
    }

    /**
     * Combines the superclass hash code with the default subscript interpretable and delegate hash codes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        // super.hashCode() already includes the interpretable and the delegate, so both are hashed
        // twice; equal objects still get equal hashes.
        int result = super.hashCode();
        result = prime * result + defaultSubscriptInterpretable().hashCode();
        result = prime * result + _delegate().hashCode();

        return result;
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final int indexOf(final TsObjectT object, final int fromIndex) {
        // Goes to the delegate, so matching follows the list's sensitivity rather than plain
        // equals().
        return _delegate().indexOf(object, fromIndex);
    }

    /**
     * Returns the delegate's sensitivity.
     * 
     * @see SensitiveList#getSensitivity()
     */
    @Override
    public final Sensitivity sensitivity() {
        return _delegate().getSensitivity();
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final boolean startsWith(final TsObjectT object) {
        return _delegate().startsWith(object);
    }

    /**
     * Whether {@code element} may be added, given the UNIQUE_ELEMENTS flag.
     */
    protected final boolean _canAdd(final TsObjectT element) {
        // Without UNIQUE_ELEMENTS, duplicates are always allowed.
        if (!flags.contains(Flag.UNIQUE_ELEMENTS))
            return true;

        return !contains(element);
    }

    /**
     * Whether {@code element} may be set at {@code index}, given the UNIQUE_ELEMENTS flag; the element at {@code index} itself is not compared.
     */
    protected final boolean _canSet(final int index, final TsObjectT element) {
        if (!flags.contains(Flag.UNIQUE_ELEMENTS))
            return true;

        final SensitiveComparator comparator = _delegate().getComparator();

        // Skips the slot being replaced, so setting an element to an equal value at the same index
        // is allowed. This is a linear scan that uses the delegate's sensitive comparator.
        for (int checkI = 0, elementCount = size(); checkI < elementCount; ++checkI)
            if (checkI != index)
                if (comparator.equals(_delegate().get(checkI), element))
                    return false;

        return true;
    }

    /**
     * Used to ensure that {@code element} is an instance of {@code elementType}, then casted to an instance of {@code TsObjectT}.
     * 
     * @param element must be non-null and an instance of {@code elementType}.
     * @return the element of type TsObjectT.
     */
    protected final TsObjectT _checkElementType(final TsObject element) {
        return TsCollectionHelper.checkElementType(element, elementType());
    }

    /**
     * Returns the delegate to which calls are forwarded.
     * 
     * @return an instance of SensitiveList<TsObjectT>.
     */
    @Override
    protected final SensitiveList<TsObjectT> _delegate() {
        return delegate;
    }

    /**
     * The delegate can be replaced after construction; flags and the default subscripts are not
     * checked again against the new list.
     */
    protected final void _setDelegate(final SensitiveList<TsObjectT> list) {
        delegate = checkNotNull(list);
    }

    /**
     * Changing the element type does not check the elements already in the list.
     */
    protected final void _setElementType(final Class<? extends TsObjectT> elementType) {
        this.elementType = checkNotNull(elementType);
    }

    private final Optional<TsInterpretable> defaultSubscriptInterpretable;
    private final Optional<TsObjectT> defaultSubscriptValue;
    private Class<? extends TsObjectT> elementType;
    private final ImmutableSet<Flag> flags;
    private SensitiveList<TsObjectT> delegate;

    /**
     * Constructs a new instance.
     * 
     * @param defaultSubscriptInterpretable must be non-null.
     * @param defaultSubscriptValue must be non-null.
     * @param elementType must be non-null.
     * @param flags must be non-null.
     * @param list must be non-null.
     */
    protected TsForwardingSensitiveUnsynchronizedOrderedList(final Optional<TsInterpretable> defaultSubscriptInterpretable, final Optional<TsObjectT> defaultSubscriptValue, final Class<? extends TsObjectT> elementType, final ImmutableSet<Flag> flags, final SensitiveList<TsObjectT> list) {
        this.defaultSubscriptInterpretable = checkNotNull(defaultSubscriptInterpretable);
        this.defaultSubscriptValue = checkNotNull(defaultSubscriptValue);
        this.elementType = checkNotNull(elementType);
        this.flags = checkNotNull(flags);
        delegate = checkNotNull(list);
    }
}
