package com.ixrevex.core.lang.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.util.logging.TsLogMarker;

/**
 * An extension of {@link TsSingleVersionTag} which characterizes a single-version tag which has a single
 * formal parameter, a {@linkplain com.ixrevex.core.compiler.common.TsCompiledBlock TS block} that is required.
 *
 * @see TsNullaryOptionalBlockTag
 */
public abstract class TsNullaryRequiredBlockTag extends TsSingleVersionTag {

    /*
     * Constructors
     */

    /**
     * Constructs a {@code TsNullaryRequiredBlockTag} with {@link TsVersion#ZERO}.
     */
    protected TsNullaryRequiredBlockTag() {
    }

    /**
     * Constructs a {@code TsNullaryRequiredBlockTag} with {@link TsVersion#ZERO}.
     *
     * @param logMarker maybe {@code null}. Indicates the log marker to use when logging for the constructed tag,
     * otherwise a default log marker named after the tag class will be used.
     */
    protected TsNullaryRequiredBlockTag(final TsLogMarker logMarker) {
        super(logMarker);
    }

    /**
     * Constructs a {@code TsNullaryRequiredBlockTag}.
     *
     * @param logMarker maybe {@code null}. Indicates the log marker to use when logging for the constructed tag.
     * Otherwise, the default value will be used.
     *
     * @param version indicates the version of the tag which is being constructed.
     */
    protected TsNullaryRequiredBlockTag(
            final TsLogMarker logMarker,
            final TsVersion version
    ) {
        super(logMarker, version);
    }

    /*
     * TsFunction
     */

    @Override
    public final TsOverload getOverload() {
        return impl;
    }

    /*
     * TsNullaryRequiredBlockTag
     */

    /**
     * @param interpreter the interpreter in which this tag is being called, not {@code null}.
     *
     * @param actualParameterValue the required actual parameter value. {@code null} is not allowed.
     *
     * @return the results of the call.
     */
    protected abstract TsResults _call(
            final TsInterpreter interpreter,
            final TsBlock actualParameterValue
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
        public TsResults _call(
                final CallState state,
                final ImmutableList<TsObject> actualParameterValues
        ) {
            // Exactly one actual parameter is expected, matching the single required block formal
            // parameter; any other count fails with IllegalStateException.
            Preconditions.checkState(actualParameterValues.size() == 1);

            // The parameter is required, so no missing-value marker is checked for; a value of
            // another type fails the cast.
            final TsBlock actualParameterValue = (TsBlock)actualParameterValues.get(0);
            return TsNullaryRequiredBlockTag.this._call(state.getInterpreter(), actualParameterValue);
        }

        /**
         * The explicit type witness makes the list type ImmutableList<TsFormalParameter<?>> rather
         * than a list of the block parameter's own type.
         */
        private final ImmutableList<TsFormalParameter<?>> FORMAL_PARAMETERS = ImmutableList.<TsFormalParameter<?>>of(
                TsBlockFormalParameter.REQUIRED
        );

    }

    /**
     * Created once per tag instance; getOverload always returns this same object.
     */
    private final Impl impl = new Impl();

}
