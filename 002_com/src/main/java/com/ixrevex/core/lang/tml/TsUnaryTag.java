package com.ixrevex.core.lang.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.util.logging.TsLogMarker;

import javax.annotation.Nullable;

/**
 * An extension of {@link TsSingleVersionTag} which characterizes a single-version tag which has a single
 * formal parameter, of type {@code TsActualParameterT}, that can be missing.
 *
 * @param <TsActualParameterT> indicates the generic type used to both extract the missing/non-missing actual parameter
 *     value and to pass the value to the tag call.
 */
public abstract class TsUnaryTag<TsActualParameterT extends TsObject> extends TsSingleVersionTag {

    /*
     * Constructors
     */

    protected TsUnaryTag(final TsFormalParameter<TsActualParameterT> formalParameter) {
        // The single formal parameter is fixed at construction and shared by every call of this
        // tag.
        formalParameters = ImmutableList.<TsFormalParameter<?>>of(formalParameter);
    }

    protected TsUnaryTag(final TsFormalParameter<TsActualParameterT> formalParameter, final TsLogMarker logMarker) {
        super(logMarker);
        formalParameters = ImmutableList.<TsFormalParameter<?>>of(formalParameter);
    }

    protected TsUnaryTag(
            final TsFormalParameter<TsActualParameterT> formalParameter,
            final TsLogMarker logMarker,
            final TsVersion version
    ) {
        super(logMarker, version);
        formalParameters = ImmutableList.<TsFormalParameter<?>>of(formalParameter);
    }

    /*
     * TsCallable
     */

    @Override
    public final TsOverload getOverload() {
        return impl;
    }

    /*
     * TsUnaryTag
     */

    /**
     * May be {@code null}, but if it is, it must be the result of a {@link TsMissingActualParameterValue}.
     */
    protected abstract TsResults _call(
            final TsInterpreter interpreter,
            @Nullable final TsActualParameterT actualParameterValue
    );

    /*
     * Implementation
     */

    private final class Impl extends TsOverload {

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return formalParameters;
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
            // Exactly one actual parameter is expected; any other count fails with
            // IllegalStateException.
            Preconditions.checkState(actualParameterValues.size() == 1);

            TsObject actualParameterValue = actualParameterValues.get(0);
            // The missing-value marker is turned into null, so subclasses see null only for an
            // omitted argument.
            if (actualParameterValue instanceof TsMissingActualParameterValue) {
                actualParameterValue = null;
            }

            // Unchecked cast: generics are erased, so a wrongly typed value fails only where the
            // subclass uses it as TsActualParameterT.
            return TsUnaryTag.this._call(state.getInterpreter(), (TsActualParameterT)actualParameterValue);
        }

    }

    private final ImmutableList<TsFormalParameter<?>> formalParameters;

    /**
     * Created once per tag instance; getOverload always returns this object.
     */
    private final Impl impl = new Impl();

}
