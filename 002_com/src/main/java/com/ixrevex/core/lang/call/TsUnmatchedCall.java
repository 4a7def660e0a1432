package com.ixrevex.core.lang.call;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

/**
 * Implements evaluation of a call that cannot be matched to a callable and
 * postpones that until at runtime.
 * 
 */
public final class TsUnmatchedCall extends TsAbstractCall {

    public TsUnmatchedCall(
            ImmutableList<TsActualParameter> actualParameters,
            TsCallable callable) {
        super(actualParameters, callable);
    }

    @Override
    public final TsResults eval(TsInterpreter interpreter) {
        // The callable is resolved and matched at evaluation time; a new CallState is built for
        // each evaluation.
        return getCallable().call(new CallState(getActualParameters(), interpreter));
    }
}
