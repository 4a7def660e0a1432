/*
 * Holds the result of matching one overload against a call: a list indexed by actual-parameter
 * position that gives the formal-parameter index each actual was bound to, or a negative marker
 * for an implicit argument. forEach walks that list in actual order and uses a two-step visitor.
 * The actual parameter's accept records whether it is named, positional or a block. The stored
 * formal parameter's accept then picks the consumer callback for that pairing. The adapter's
 * fields carry this state between the two visits, so they must be set before each actual's accept.
 * Equality and hashing cover both the map and the overload.
 */
package com.ixrevex.core.lang.call;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import gnu.trove.TIntArrayList;

import javax.annotation.Nullable;

public final class OverloadMatch {

    /**
     * Bridges both visitor interfaces: the actual-side visit stores the actual, then re-dispatches
     * on the formal parameter so each named/positional and formal-kind pair reaches one consumer
     * callback.
     */
    private static final class ParameterMatchConsumerAdapter implements ActualParameterVisitor<Void>, FormalParameterVisitor<Void> {

        private int actualParameterIndex;
        private final ParameterMatchConsumer consumer;
        private @Nullable TsFormalParameter<?> formalParameter;
        private int formalParameterIndex;
        private @Nullable TsNamedActualParameter namedActualParameter;
        private @Nullable TsPositionalActualParameter positionalActualParameter;

        ParameterMatchConsumerAdapter(final ParameterMatchConsumer consumer) {
            this.consumer = checkNotNull(consumer);
        }

        @Override public @Nullable Void visitArgsFormalParameter(final TsArgsFormalParameter argsFormalParameter) {
            // Only a positional actual may bind to this formal; a named one leaves
            // positionalActualParameter null and checkNotNull throws NullPointerException.
            this.consumer.acceptArgsMatch(
                checkNotNull(this.positionalActualParameter), this.actualParameterIndex, argsFormalParameter, this.formalParameterIndex);
            return null;
        }

        @Override public @Nullable Void visitArgsKwdsFormalParameter(final TsArgsKwdsFormalParameter argsKwdsFormalParameter) {
            // Accepts either kind of actual and prefers the named one when set.
            this.consumer.acceptArgsKwdsMatch(
                this.namedActualParameter != null ? this.namedActualParameter : checkNotNull(this.positionalActualParameter),
                this.actualParameterIndex,
                argsKwdsFormalParameter,
                this.formalParameterIndex);
            return null;
        }

        @Override public @Nullable Void visitBlockActualParameter(final TsBlockActualParameter blockActualParameter) {
            // Block actuals never re-dispatch on the formal; the cast needs the mapped formal to
            // be a TsBlockFormalParameter, otherwise it throws ClassCastException.
            this.consumer.acceptBlockMatch(
                blockActualParameter, this.actualParameterIndex, (TsBlockFormalParameter) this.formalParameter, this.formalParameterIndex);
            return null;
        }

        @Override public @Nullable Void visitBlockFormalParameter(final TsBlockFormalParameter<?> blockFormalParameter) {
            // Reached when a named or positional actual is mapped to a block formal, and that
            // pairing is rejected here.
            throw new UnsupportedOperationException();
        }

        @Override public @Nullable Void visitGenericFormalParameter(final TsGenericFormalParameter<?> genericFormalParameter) {
            // The named check must come first because positionalActualParameter is null whenever a
            // named actual is being visited.
            if (this.namedActualParameter != null) {
                this.consumer.acceptNamedMatch(
                    this.namedActualParameter, this.actualParameterIndex, genericFormalParameter, this.formalParameterIndex);
            } else {
                this.consumer.acceptPositionalMatch(
                    checkNotNull(this.positionalActualParameter),
                    this.actualParameterIndex,
                    genericFormalParameter,
                    this.formalParameterIndex);
            }
            return null;
        }

        @Override public @Nullable Void visitInterpreterFormalParameter(final TsInterpreterFormalParameter interpreterFormalParameter) {
            throw new UnsupportedOperationException();
        }

        @Override public @Nullable Void visitKwdsFormalParameter(final TsKwdsFormalParameter kwdsFormalParameter) {
            // Only a named actual may bind to this formal; anything else fails checkNotNull.
            this.consumer.acceptKwdsMatch(
                checkNotNull(this.namedActualParameter), this.actualParameterIndex, kwdsFormalParameter, this.formalParameterIndex);
            return null;
        }

        @Override public @Nullable Void visitNamedActualParameter(final TsNamedActualParameter namedActualParameter) {
            this.namedActualParameter = namedActualParameter;
            // formalParameter comes from setFormalParameter; if it was never called, this
            // dereferences null.
            this.formalParameter.accept(this);
            return null;
        }

        @Override public @Nullable Void visitPositionalActualParameter(final TsPositionalActualParameter positionalActualParameter) {
            this.positionalActualParameter = positionalActualParameter;
            this.formalParameter.accept(this);
            return null;
        }

        /**
         * Clearing both slots stops the previous actual from leaking into this one, since several
         * formal visits test namedActualParameter for null to choose a branch.
         */
        void setActualParameter(final int actualParameterIndex) {
            this.actualParameterIndex = actualParameterIndex;
            this.namedActualParameter = null;
            this.positionalActualParameter = null;
        }

        /**
         * The formal is simply overwritten, not cleared, so callers set it again before every
         * actual's accept.
         */
        void setFormalParameter(final TsFormalParameter<?> formalParameter, final int formalParameterIndex) {
            this.formalParameter = formalParameter;
            this.formalParameterIndex = formalParameterIndex;
        }
    }

    /**
     * One entry per actual parameter: a value of zero or more indexes the overload's formal list,
     * and negative values are implicit-argument markers.
     */
    private final TIntArrayList actualParametersToFormalParametersMap;
    private final TsOverload overload;

    OverloadMatch(final TIntArrayList actualParametersToFormalParametersMap, final TsOverload overload) {
        this.actualParametersToFormalParametersMap = checkNotNull(actualParametersToFormalParametersMap);
        this.overload = checkNotNull(overload);
    }

    @Override public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof OverloadMatch)) {
            return false;
        }
        final OverloadMatch other = (OverloadMatch)obj;
        if (!this.actualParametersToFormalParametersMap.equals(other.actualParametersToFormalParametersMap)) {
            return false;
        }
        if (!this.overload.equals(other.overload)) {
            return false;
        }
        return true;
    }

    /**
     * Visits matches between actual parameters and overload in order as they appear in the list of actual parameters.
     */
    public void forEach(final ImmutableList<TsActualParameter> actualParameters, final ParameterMatchConsumer consumer) {
        final ParameterMatchConsumerAdapter adapter = new ParameterMatchConsumerAdapter(consumer);
        // The loop bound is the map's size, not the list's, so actualParameters must hold at least
        // that many entries or ImmutableList.get throws IndexOutOfBoundsException.
        for (int actualParameterI = 0; actualParameterI < this.actualParametersToFormalParametersMap.size(); ++actualParameterI) {
            final TsActualParameter actualParameter = actualParameters.get(actualParameterI);
            final int formalParameterI = this.actualParametersToFormalParametersMap.get(actualParameterI);
            // For example, with the map [0, -1, 1], actual 0 goes to formal 0 through the adapter,
            // actual 1 goes to acceptEncodingMatch, and actual 2 goes to formal 1.
            if (formalParameterI >= 0) {
                // The actual is set first because it clears the stored named and positional slots.
                adapter.setActualParameter(actualParameterI);
                adapter.setFormalParameter(this.overload.getFormalParameters().get(formalParameterI), formalParameterI);
                actualParameter.accept(adapter);
            } else {
                // -1 marks the implicit encoding argument, -2 the implicit format argument
                switch (formalParameterI) {
                    case -1:
                        consumer.acceptEncodingMatch(actualParameter, actualParameterI);
                        break;
                    case -2:
                        consumer.acceptFormatMatch(actualParameter, actualParameterI);
                        break;
                    default:
                        // Any negative value other than the two markers is treated as a broken
                        // map.
                        throw new IllegalStateException();
                }
            }
        }
    }

    /**
     * Returns index of an implicit arguments for dispatching on encoding or {@code -1} if it wasn't used.
     */
    public int getEncodingActualParameterIndex() {
        // Linear scan that returns the first actual carrying the encoding marker, so a second
        // marker is never reported.
        for (int actualParameterI = 0; actualParameterI < this.actualParametersToFormalParametersMap.size(); ++actualParameterI) {
            if (this.actualParametersToFormalParametersMap.get(actualParameterI) == -1) {
                return actualParameterI;
            }
        }
        return -1;
    }

    /**
     * Returns index of an implicit arguments for dispatching on format or {@code -1} if it wasn't used.
     */
    public int getFormatActualParameterIndex() {
        // Same scan as for encoding, looking for the format marker instead.
        for (int actualParameterI = 0; actualParameterI < this.actualParametersToFormalParametersMap.size(); ++actualParameterI) {
            if (this.actualParametersToFormalParametersMap.get(actualParameterI) == -2) {
                return actualParameterI;
            }
        }
        return -1;
    }

    public TsOverload getOverload() {
        return this.overload;
    }

    @Override public int hashCode() {
        // Combines the two field hashes with the usual multiply-by-31 scheme, matching the fields
        // compared in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.actualParametersToFormalParametersMap.hashCode();
        result = prime * result + this.overload.hashCode();
        return result;
    }

    public boolean isActualParameterForFormalParameter(final int actualParameterIndex, final int formalParameterIndex) {
        // For example, with the map [2, -2], the call (0, 2) is true and (1, -2) is true. Passing
        // a marker as the formal index therefore tests for an implicit argument at that position.
        // actualParameterIndex must lie within the map.
        return this.actualParametersToFormalParametersMap.get(actualParameterIndex) == formalParameterIndex;
    }

    @Override public String toString() {
        return MoreObjects
            .toStringHelper(this)
            .add("actualParametersToFormalParametersMap", this.actualParametersToFormalParametersMap)
            .add("overload", this.overload)
            .toString();
    }
}
