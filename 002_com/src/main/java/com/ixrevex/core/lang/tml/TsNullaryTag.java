package com.ixrevex.core.lang.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.util.logging.TsLogMarker;

/**
 * An extension of {@link TsSingleVersionTag} which characterizes a single-version tag which has no
 * {@linkplain com.ixrevex.core.lang.call.TsFormalParameter formal parameters}.
 */
public abstract class TsNullaryTag extends TsSingleVersionTag {

    /*
     * Constructors
     */

    protected TsNullaryTag() {
    }

    protected TsNullaryTag(final TsLogMarker marker) {
        super(marker);
    }

    protected TsNullaryTag(
            final TsLogMarker logMarker,
            final TsVersion version
    ) {
        super(logMarker, version);
    }

    /*
     * TsCallable
     */

    @Override
    public final TsOverload getOverload() {
        return impl;
    }

    /*
     * TsNullaryTag
     */

    /**
     *
     * @param interpreter the {@link TsInterpreter} with which this tag is being called.
     *
     * @return the {@link TsResults} of the call. Not
     * {@code null}.
     */
    protected abstract TsResults _call(final TsInterpreter interpreter);

    /*
     * Implementation
     */

    private final class Impl extends TsOverload {

        /*
         * TsFunction
         */

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            // No formal parameters, so every call must arrive with an empty actual parameter list.
            return ImmutableList.of();
        }

        @Override
        public TsReturnType getReturnType() {
            return TsMultiReturnType.getInstance();
        }

        @Override
        public TsResults _call(
                final CallState state,
                final ImmutableList<TsObject> actualParameterValues
        ) {
            // Guards the empty parameter list promised by getFormalParameters; a non-empty list
            // fails with IllegalStateException.
            Preconditions.checkState(actualParameterValues.isEmpty());
            return TsNullaryTag.this._call(state.getInterpreter());
        }

    }

    /**
     * A single overload per tag instance, returned by every getOverload call.
     */
    private final Impl impl = new Impl();

}
