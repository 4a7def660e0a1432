package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;
import com.ixrevex.core.interpreter.scope.TsHasCurrentKeyScope;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public abstract class TsForwardingMap<TsMapT extends TsForwardingMap<?, KeyTsObjectT, ValueTsObjectT>, KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends TsForwardingContainer<KeyTsObjectT, SensitiveMap<KeyTsObjectT, ValueTsObjectT>, ValueTsObjectT> implements TsMap<KeyTsObjectT, ValueTsObjectT> {
    /**
     * Creates and returns a deep copy.
     */
    @Override
    public abstract TsMapT deepCopy();

    /**
     * Returns {@code defaultSubscriptInterpretable}.
     */
    @Override
    public Optional<TsInterpretable> defaultSubscriptInterpretable() {
        return defaultSubscriptInterpretable;
    }

    /**
     * Returns {@code defaultSubscriptValue}.
     */
    @Override
    public final Optional<ValueTsObjectT> defaultSubscriptValue() {
        return defaultSubscriptValue;
    }

    /**
     * Tests for structural equality, meaning does not take into account the default subscript interpretable.
     * 
     * @param obj {@inheritDoc}
     * @return whether both objects are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;

        // instanceof also rejects null, so no separate null check is needed.
        if (!(obj instanceof TsForwardingMap))
            return false;

        final TsForwardingMap<?, ?, ?> other = (TsForwardingMap<?, ?, ?>) obj;

        // The default subscript interpretable is left out of the comparison on purpose, and
        // hashCode() leaves it out too, so the two stay consistent.
        if (!defaultSubscriptValue.equals(other.defaultSubscriptValue))
            return false;
        if (!keyType().equals(other.keyType()))
            return false;
        if (!map.equals(other.map))
            return false;
        if (!valueType().equals(other.valueType()))
            return false;

        return true;
    }

    /**
     * Forwards calls to the same method to the delegate.
     */
    @Override
    public final ValueTsObjectT get(final KeyTsObjectT key) {
        return map.get(key);
    }

    /**
     * Expects one key (use {@link TsVariableSubscriptList#WILDCARD} key to return {@code deepCopy()}).
     */
    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException {
        if (indices.size() != 1)
            throw new SubscriptsOutOfBoundsException("expected one index", indices);

        // WILDCARD is compared only after the size check; it returns a deep copy, so the caller
        // cannot change this map through the result.
        if (indices.equals(TsVariableSubscriptList.WILDCARD))
            return deepCopy();

        final TsObject key = indices.get(0);

        // A stored null value counts as missing, so the lookup falls through to the defaults.
        final ValueTsObjectT value = map.get(key);
        if (value != null)
            return value;
        else if (defaultSubscriptInterpretable.isPresent()) {
            // The interpretable has priority over defaultSubscriptValue; it is evaluated in a
            // scope whose current key is the key that was missing, and join() waits for the
            // result.
            final TsObject evaldDefaultSubscriptValue = interpreter.eval(new TsDefaultSubscriptInterpretableScope() {
                @Override
                public TsObject getCurrentKey() {
                    // Captures the effectively final key, so the default expression can refer to
                    // the key it was asked for.
                    return key;
                }

                @Override
                protected TsResults _eval(final TsInterpreter interpreter) {
                    return interpreter.eval(defaultSubscriptInterpretable.get());
                }
            }).join();

            // Only a value of the map's value type is returned, cloned without its AST node; any
            // other type raises SubscriptsOutOfBoundsException rather than a ClassCastException.
            if (valueType().isInstance(evaldDefaultSubscriptValue))
                return TsCompiledObjects.cloneWithoutAstNode(evaldDefaultSubscriptValue);
            else
                throw new SubscriptsOutOfBoundsException(String.format("default subscript eval'd to a %s, map type is %s", evaldDefaultSubscriptValue.getClass().getCanonicalName(), valueType().getCanonicalName()));
        } else if (defaultSubscriptValue().isPresent())
            return defaultSubscriptValue().get();
        else
            throw new SubscriptsOutOfBoundsException("non-extant map key", indices);
    }

    /**
     * Combines the hash codes of the default subscript value and the delegate.
     */
    @Override
    public int hashCode() {
        final int prime = 31;

        int result = 1;

        // This mixes in the same fields that equals() compares, apart from the key and value
        // types; leaving those out is allowed for a hash code.
        result = prime * result + defaultSubscriptValue.hashCode();
        result = prime * result + map.hashCode();

        return result;
    }

    /**
     * Overrides {@code TsForwardingContainer#_toStringHelper()} to append the map delegate.
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().addValue(map);
    }

    /**
     * Returns the Map to which calls are forwarded.
     * 
     * @return an instance of {@code SensitiveMap<KeyTsObjectT, ValueTsObjectT>}.
     */
    @Override
    protected final SensitiveMap<KeyTsObjectT, ValueTsObjectT> delegate() {
        return map;
    }

    private final Optional<TsInterpretable> defaultSubscriptInterpretable;
    private final Optional<ValueTsObjectT> defaultSubscriptValue;
    private final SensitiveMap<KeyTsObjectT, ValueTsObjectT> map;

    /**
     * Constructs a new instance.
     * 
     * @param defaultSubscriptInterpretable must be non-null.
     * @param defaultSubscriptValue must be non-null.
     * @param keyType must be non-null.
     * @param map must be non-null.
     * @param valueType must be non-null.
     */
    protected TsForwardingMap(final Optional<TsInterpretable> defaultSubscriptInterpretable, final Optional<ValueTsObjectT> defaultSubscriptValue, final Class<? extends KeyTsObjectT> keyType, final SensitiveMap<KeyTsObjectT, ValueTsObjectT> map, final Class<? extends ValueTsObjectT> valueType) {
        // The superclass checks keyType and valueType for null before the fields here are set.
        super(keyType, valueType);

        this.defaultSubscriptInterpretable = checkNotNull(defaultSubscriptInterpretable);
        this.defaultSubscriptValue = checkNotNull(defaultSubscriptValue);
        this.map = checkNotNull(map);
    }

    /**
     * Only groups the anonymous-scope base and the current-key interface, so a single anonymous
     * class can extend both.
     */
    private static abstract class TsDefaultSubscriptInterpretableScope extends TsAnonymousImmutableScope implements TsHasCurrentKeyScope {
    }
}
