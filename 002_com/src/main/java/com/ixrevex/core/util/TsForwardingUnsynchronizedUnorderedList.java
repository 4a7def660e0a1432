package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import java.util.Iterator;
import java.util.function.Consumer;

/**
 * The abstract class to define a IxreVex unsynchronized unordered list by forwarding calls to a sensitive set.
 *
 * @param <TsObjectT> Each element of this list has to be an instance of the given class or its subtype.
 */
public abstract class TsForwardingUnsynchronizedUnorderedList<TsObjectT extends TsObject> implements Iterable<TsObjectT>, TsUnorderedList<TsObjectT> {

    /**
     * Constructs a list that forwards calls to the given set.
     * 
     * @param elementType The dynamic element type.
     * @param set The initial set.
     */
    protected TsForwardingUnsynchronizedUnorderedList(final Class<? extends TsObjectT> elementType, final SensitiveSet<TsObjectT> set) {
        // Both fields must be non-null, so a null type or set fails here with a
        // NullPointerException rather than on first use.
        this.elementType = checkNotNull(elementType);
        this.delegate = checkNotNull(set);
    }

    @Override
    public final Iterable<TsObjectT> asIterable() {
        // Returns the live delegate, not a copy, so later changes made through _setDelegate or to
        // the set itself show up through this view.
        return _delegate();
    }

    @Override
    public final boolean contains(final TsObjectT element) {
        return _delegate().contains(element);
    }

    @Override
    public final Class<? extends TsObjectT> elementType() {
        return elementType;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (! (obj instanceof TsForwardingUnsynchronizedUnorderedList<?>)) {
            return false;
        }
        final TsForwardingUnsynchronizedUnorderedList<?> other = (TsForwardingUnsynchronizedUnorderedList<?>) obj;
        // Two lists are equal only when they have the same element type and equal delegates. Sets
        // with the same elements but different declared types stay unequal.
        if (! this.elementType.equals(other.elementType)) {
            return false;
        }
        if (! this.delegate.equals(other.delegate)) {
            return false;
        }
        return true;
    }

    @Override
    public void forEach(Consumer<? super TsObjectT> action) {
        _delegate().forEach(action);
    }

    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        // An unordered list has no positions, so only the wildcard subscript is accepted and it
        // yields a deep copy. Any concrete index, even a single one, is out of bounds.
        if (subscripts.equals(TsVariableSubscriptList.WILDCARD)) {
            return deepCopy();
        }
        throw new SubscriptsOutOfBoundsException(subscripts);
    }

    @Override
    public int hashCode() {
        // This uses the delegate alone. It stays consistent with equals, because equal lists
        // always have equal delegates.
        return this.delegate.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return _delegate().isEmpty();
    }

    @Override
    public final Iterator<TsObjectT> iterator() {
        return _delegate().iterator();
    }

    @Override
    public abstract TsUnorderedListProperties<TsObjectT, ?> properties();

    @Override
    public final Sensitivity sensitivity() {
        return _delegate().getSensitivity();
    }

    @Override
    public final int size() {
        return _delegate().size();
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).omitNullValues().add("elementType", this.elementType.getCanonicalName())
                .addValue(this.delegate).toString();
    }

    /**
     * Checks the dynamic type of the given element and converts the given element.
     * 
     * @param elementToCheck The element to check.
     * @return The result of the conversion of the given element.
     */
    protected final TsObjectT _checkElementType(final TsObject elementToCheck) {
        // Returns the element converted to the declared type. Subclasses should insert only what
        // this returns, so the delegate keeps to the element type.
        return TsCollectionHelper.checkElementType(elementToCheck, this.elementType);
    }

    /**
     * Returns the internal delegate.
     * 
     * @return The internal delegate.
     */
    protected final SensitiveSet<TsObjectT> _delegate() {
        return this.delegate;
    }

    /**
     * Sets the internal delegate.
     * 
     * @param delegate The internal delegate.
     */
    protected final void _setDelegate(final SensitiveSet<TsObjectT> delegate) {
        // equals and hashCode follow the delegate, so replacing it changes both. Avoid swapping it
        // while this list sits in a hashed collection.
        this.delegate = checkNotNull(delegate);
    }

    /**
     * Sets the element type.
     * 
     * @param elementType The new element type.
     */
    protected final void _setElementType(final Class<? extends TsObjectT> elementType) {
        // equals depends on the element type, so changing it has the same effect on hashed
        // collections as replacing the delegate.
        this.elementType = checkNotNull(elementType);
    }

    /**
     * The dynamic type of the elements of this list.
     */
    private Class<? extends TsObjectT> elementType;

    /**
     * The delegate for this list.
     */
    private SensitiveSet<TsObjectT> delegate;

}
