package com.ixrevex.core.lang.tml;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.util.logging.TsLogMarker;

/**
 * An extension of {@link TsSingleVersionTag} which characterizes a single-version tag which has a single
 * formal parameter, a {@linkplain com.ixrevex.core.compiler.common.TsCompiledBlock TRM block} that is optional.
 *
 * @see TsNullaryRequiredBlockTag
 */
public abstract class TsNullaryOptionalBlockTag extends TsSingleVersionTag {

    /*
     * Constructors
     */

    protected TsNullaryOptionalBlockTag() {
    }

    protected TsNullaryOptionalBlockTag(final TsLogMarker marker) {
        super(marker);
    }

    /*
     * TsFunction
     */

    @Override
    public final TsOverload getOverload() {
        return impl;
    }

    /*
     * TsNullaryOptionalBlockTag
     */

    /**
     * @param interpreter the interpreter in which this tag is being called, not {@code null}.
     *
     * @param actualParameterValue the optional actual parameter value, not {@code null}. It is absent
     *     if the call passed an instance of {@link TsMissingActualParameterValue} for this tag.
     *
     * @return the results of the call.
     */
    protected abstract TsResults _call(
            final TsInterpreter interpreter,
            final Optional<TsBlock> actualParameterValue
    );

    /*
     * Implementation
     */

    private final class Impl extends TsOverload {

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return FORMAL_PARAMETERS;
        }

        @Override
        public TsReturnType getReturnType() {
            return TsMultiReturnType.getInstance();
        }

        @Override
        protected TsResults _call(
                final CallState state,
                final ImmutableList<TsObject> actualParameterValues
        ) {
            // The tag's only formal parameter is optional, so the caller passes a
            // TsMissingActualParameterValue marker rather than null when no block was supplied; it
            // is mapped to an absent Optional here.
            if (actualParameterValues.get(0) instanceof TsMissingActualParameterValue) {
                return TsNullaryOptionalBlockTag.this._call(
                        state.getInterpreter(),
                        Optional.absent()
                );
            }
            else {
                // Any value that is not the missing marker is cast to TsBlock, so a non-block
                // argument fails here with a ClassCastException.
                final TsBlock actualParameterValue = (TsBlock)actualParameterValues.get(0);
                return TsNullaryOptionalBlockTag.this._call(
                        state.getInterpreter(),
                        Optional.of(actualParameterValue)
                );
            }
        }

        /**
         * Declared after the methods but still initialized when Impl is constructed, before any
         * call can read it.
         */
        private final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.of(
                TsBlockFormalParameter.OPTIONAL
        );

    }

    /**
     * One Impl per tag instance, so getOverload always returns the same overload object.
     */
    private final Impl impl = new Impl();

}
