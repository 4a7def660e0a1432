/*
 * Implements a tag that calls a callable or a single overload with the arguments it receives. It
 * builds an unmatched call, and the interpreter binds the arguments when it evaluates that call.
 * The static createCall builds that call for any callable object.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Calls specified object as callable, doing binding.
 */
final class Call extends TsNativeMethodTag {

    Call() {
        super(StlLogMarkers.CALL);
    }

    /**
     * A TsCallable is used directly, and a bare TsOverload is wrapped in a single-overload
     * callable that returns it. Anything else is rejected with its Java class name. The arguments
     * are copied into a Guava ImmutableList.
     */
    static TsCall createCall(final TsObject callable,
                             final TsImmutableOrderedList<TsActualParameter> actualParameters) {
        if (callable instanceof TsCallable)
            return new TsUnmatchedCall(ImmutableList.copyOf(actualParameters), (TsCallable)callable);
        else if (callable instanceof TsOverload)
            return new TsUnmatchedCall(ImmutableList.copyOf(actualParameters), new TsSingleOverloadCallable<TsOverload>() {
                @Override
                public TsOverload getOverload() {
                    return (TsOverload)callable;
                }
            });
        else
            throw new TsIllegalArgumentException("expected a callable, not " + callable.getClass().getCanonicalName());
    }

    /**
     * All results of the evaluated call pass through unchanged; matching arguments to formal
     * parameters happens inside the interpreter's evaluation of the unmatched call.
     */
    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          final TsObject __callable67815, // callable or overload
                          @ArgsKwds final TsImmutableOrderedList<TsActualParameter> actualParameters) {
        return interpreter.eval(createCall(__callable67815, actualParameters));
    }
}
