package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import java.util.Collection;
import java.util.Map;

/**
 * A TsForwardingMultimap represents a base class for multimap types. It exposes the TsMultimap interface and forwards calls to a SensitiveMultimap.
 * <p>
 * Implementations are required to provide the delegate multimap to which calls are forwarded.
 * 
 * @param <TsMultimapT> the type of Ixrevex multimap.
 * @param <KeyTsObjectT> the key type for the entries.
 * @param <ValueTsObjectT> the value type for the entries.
 */
public abstract class TsForwardingMultimap<TsMultimapT extends TsForwardingMultimap<?, KeyTsObjectT, ValueTsObjectT>, KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends TsForwardingContainer<KeyTsObjectT, SensitiveMultimap<KeyTsObjectT, ValueTsObjectT>, ValueTsObjectT> implements TsMultimap<KeyTsObjectT, ValueTsObjectT> {
    /**
     * Creates and returns a deep copy.
     */
    @Override
    public abstract TsMultimapT deepCopy();

    /**
     * Multimaps have no default subscript interpretable.
     * 
     * @return always absent.
     */
    @Override
    public final Optional<TsInterpretable> defaultSubscriptInterpretable() {
        // Multimaps always return absent here; missing keys fall back only to
        // defaultSubscriptValue.
        return Optional.absent();
    }

    /**
     * Returns {@code defaultSubscriptValue}.
     * 
     * @return Optional<TsImmutableOrderedList<ValueTsObjectT>>.
     */
    @Override
    public final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue() {
        return defaultSubscriptValue;
    }

    /**
     * Compares only the delegate multimaps.
     * 
     * @param obj {@inheritDoc}
     * @return whether both objects are equal.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == this)
            return true;
        else if (!(obj instanceof TsForwardingMultimap))
            return false;

        // Only the delegates are compared, so two multimaps with different defaults or declared
        // types but the same entries are equal.
        return multimap.equals(((TsForwardingMultimap<?, ?, ?>) obj).multimap);
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final Collection<ValueTsObjectT> get(final KeyTsObjectT key) {
        return multimap.get(key);
    }

    /**
     * Expects one key (use {@link TsVariableSubscriptList#WILDCARD} to return {@code deepCopy()}). Returns the key's values as an immutable ordered list.
     */
    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException {
        if (indices.size() != 1)
            throw new SubscriptsOutOfBoundsException("expected one index", indices);

        if (indices.equals(TsVariableSubscriptList.WILDCARD))
            return deepCopy();

        // get() on the multimap gives an empty collection, not null, for a missing key, so the
        // check is isEmpty().
        final Collection<ValueTsObjectT> value = get((KeyTsObjectT) indices.get(0));
        // The values are copied into an immutable list, so the caller cannot change the multimap
        // through the result.
        if (!value.isEmpty())
            return TsImmutableOrderedList.copyOf(value, Optional.absent(), Optional.absent(), valueType(), TsOrderedList.Flags.NONE, valueSensitivity());
        else if (defaultSubscriptValue.isPresent())
            return defaultSubscriptValue.get();
        else
            throw new SubscriptsOutOfBoundsException("non-extant multimap key", indices);
    }

    /**
     * Based on the delegate's hash code, consistent with {@link #equals(Object)}.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;

        int result = 1;

        result = prime * result + multimap.hashCode();

        return result;
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final Map<KeyTsObjectT, Collection<ValueTsObjectT>> toMap() {
        return multimap.toMap();
    }

    /**
     * Overrides {@code TsForwardingContainer#_toStringHelper()} to append the multimap delegate.
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().addValue(multimap);
    }

    /**
     * Returns the Multimap to which calls are forwarded.
     * 
     * @return an instance of {@code SensitiveMultimap<KeyTsObjectT, ValueTsObjectT>}.
     */
    @Override
    protected final SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> delegate() {
        return multimap;
    }

    private final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue;
    private final SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> multimap;

    /**
     * Constructs a new instance.
     * 
     * @param defaultSubscriptValue must be non-null.
     * @param keyType must be non-null.
     * @param multimap must be non-null.
     * @param valueType must be non-null.
     */
    protected TsForwardingMultimap(final Optional<TsImmutableOrderedList<ValueTsObjectT>> defaultSubscriptValue, final Class<? extends KeyTsObjectT> keyType, final SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> multimap, final Class<? extends ValueTsObjectT> valueType) {
        super(keyType, valueType);

        this.defaultSubscriptValue = checkNotNull(defaultSubscriptValue);
        // checkState enforces that the default list's element type is a subtype of valueType;
        // otherwise it throws IllegalStateException, not IllegalArgumentException.
        if (defaultSubscriptValue.isPresent())
            checkState(valueType.isAssignableFrom(defaultSubscriptValue.get().elementType()));

        this.multimap = checkNotNull(multimap);
    }
}
