package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.Map;

import org.slf4j.Marker;

/**
 * A TsForwardingContainer represents a base class for key/value container types. It exposes the TsContainer interface and forwards calls to a SensitiveContainer.
 * <p>
 * Implementations are required to override the abstract delegate method which should return the container to which calls are forwarded.
 * 
 * @param <KeyTsObjectT> the key type for the entries.
 * @param <SensitiveContainerT> the type of the delegate container.
 * @param <ValueTsObjectT> the value type for the entries.
 */
abstract class TsForwardingContainer<KeyTsObjectT extends TsObject, SensitiveContainerT extends SensitiveContainer<KeyTsObjectT, ValueTsObjectT>, ValueTsObjectT extends TsObject> implements TsContainer<KeyTsObjectT, ValueTsObjectT> {
    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @param key {@inheritDoc}
     */
    @Override
    public final boolean containsKey(final KeyTsObjectT key) {
        return delegate().containsKey(key);
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries() {
        return delegate().entries();
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final boolean isEmpty() {
        return delegate().isEmpty();
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final Iterable<KeyTsObjectT> keys() {
        return delegate().keys();
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final Sensitivity keySensitivity() {
        return delegate().keySensitivity();
    }

    /**
     * Returns {@code keyType}.
     */
    @Override
    public final Class<? extends KeyTsObjectT> keyType() {
        return keyType;
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final int size() {
        return delegate().size();
    }

    /**
     * Builds a string of all entries as loggable {@code key=value; } pairs.
     * 
     * @see TsContainer#toLoggableString(TsLogLevel, Marker)
     */
    @Override
    public final String toLoggableString(final TsLogLevel logLevel, final Marker condition) {
        final StringBuilder builder = new StringBuilder();

        // The entries are read through entries() and so through delegate(); every key and value
        // must be non-null, or the toLoggableString call on it throws a NullPointerException.
        for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entries()) {
            builder.append(entry.getKey().toLoggableString(logLevel, condition));
            builder.append("=");
            builder.append(entry.getValue().toLoggableString(logLevel, condition));
            // A trailing "; " follows every pair, including the last, so one entry gives "k=v; "
            // and an empty container gives "".
            builder.append("; ");
        }

        return builder.toString();
    }

    /**
     * Builds the string using {@code _toStringHelper()}.
     */
    @Override
    public final String toString() {
        return _toStringHelper().toString();
    }

    /**
     * Forwards calls to the same method to the delegate.
     * 
     * @see SensitiveContainer#values()
     */
    @Override
    public final Iterable<ValueTsObjectT> values() {
        return delegate().values();
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final Sensitivity valueSensitivity() {
        return delegate().valueSensitivity();
    }

    /**
     * Returns {@code valueType}.
     */
    @Override
    public final Class<? extends ValueTsObjectT> valueType() {
        return valueType;
    }

    /**
     * Used to ensure that {@code key} is an instance of {@code keyType}.
     * 
     * @param key must be non-null and an instance of {@code keyType}.
     * @return the key of type KeyTsObjectT.
     */
    protected final KeyTsObjectT _checkKeyType(final TsObject key) {
        // Checks a raw TsObject against the runtime token, since generic types are erased and
        // cannot be tested by the cast alone.
        return TsContainerHelper.checkKeyType(key, keyType);
    }

    /**
     * Used to ensure that {@code value} is an instance of {@code valueType}.
     * 
     * @param value must be non-null and an instance of {@code valueType}.
     * @return the value of type ValueTsObjectT.
     */
    protected final ValueTsObjectT _checkValueType(final TsObject value) {
        return TsContainerHelper.checkValueType(value, valueType);
    }

    /**
     * Override to provide a better toString implementation. By default, adds {@code keyType} and {@code valueType}.
     * 
     * @return The ToStringHelper to use to build the toString result.
     */
    protected MoreObjects.ToStringHelper _toStringHelper() {
        // getCanonicalName() returns null for anonymous and local classes, so such a key or value
        // type shows as "null" here.
        return MoreObjects.toStringHelper(this).add("keyType", keyType.getCanonicalName()).add("valueType", valueType.getCanonicalName());
    }

    /**
     * Returns the SensitiveContainer to which calls are forwarded.
     * 
     * @return an instance of {@code SensitiveContainerT}.
     */
    protected abstract SensitiveContainerT delegate();

    /**
     * The type tokens are fixed at construction and never change, so keyType() and valueType()
     * stay the same even if delegate() later returns another container.
     */
    private final Class<? extends KeyTsObjectT> keyType;
    private final Class<? extends ValueTsObjectT> valueType;

    /**
     * Constructs a new instance.
     * 
     * @param keyType must be non-null.
     * @param valueType must be non-null.
     */
    protected TsForwardingContainer(final Class<? extends KeyTsObjectT> keyType, final Class<? extends ValueTsObjectT> valueType) {
        // Both are checked here, so keyType() and valueType() never return null and
        // _toStringHelper() can call getCanonicalName() on them without a check.
        this.keyType = checkNotNull(keyType);
        this.valueType = checkNotNull(valueType);
    }
}
