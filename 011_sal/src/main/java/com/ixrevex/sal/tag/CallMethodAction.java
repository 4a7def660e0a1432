/*
 * Native tag that invokes a method on a meta instance, passing along the call's positional and
 * keyword arguments. It picks the bound-method kind (INVOKE unless methodType names another),
 * fetches that callable, optionally narrows it to one overload by a 1-based index, and wraps it
 * with the arguments in a TsUnmatchedCall for the interpreter to evaluate. When resultVariableName
 * is given, the joined results are bound to that variable in the scope selected by
 * resultVariableScope; otherwise the results are dropped.
 */
package com.ixrevex.sal.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsMultiOverloadCallable;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.sal.SalLogMarkers;

import javax.annotation.Nullable;

final class CallMethodAction extends TsNativeMethodTag {

    CallMethodAction() {

        super(SalLogMarkers.CALLMETHOD_ACTION);
    }


    @MultiReturn
    public void call(final TsInterpreter interpreter,
                     @KeywordOnly final TsMetaInstance instance,
                     @KeywordOnly final TsString methodName,
                     @KeywordOnly @Nullable final TsString methodType,
                     @KeywordOnly @Nullable final TsNumber methodOverloadIndex,
                     @KeywordOnly @Nullable @LegacyVariable final TsObject resultVariableName,
                     @KeywordOnly @Nullable @LegacyVariableScope final TsString resultVariableScope,
                     @ArgsKwds final TsImmutableOrderedList<TsActualParameter> actualParameters) {

        // Fetch the bound method callable.
        //
        final TsMetaInstance.BoundMethodType boundMethodType;

        if (methodType != null) {

            // The string must match an enum constant name exactly, case included; the
            // IllegalArgumentException for an unknown name is wrapped as a TsException.
            try { boundMethodType = TsMetaInstance.BoundMethodType.valueOf(methodType.asString()); }
            catch (final IllegalArgumentException exception) { throw TsException.wrap(exception); }

        } else {

            boundMethodType = TsMetaInstance.BoundMethodType.INVOKE;
        }

        final TsCallable methodCallable = instance.getBoundMethod(methodName, boundMethodType);


        // Create the working callable.
        //
        final TsUnmatchedCall workingCallable;

        // The overload index is 1-based, so 1 means the first overload; without an index the
        // callable is used as fetched, with all its overloads.
        if (methodOverloadIndex != null) {

            final TsOverload methodOverload;

            if (methodCallable instanceof TsSingleOverloadCallable) {

                // A single-overload callable accepts only index 1; any other value, 0 or 2 for
                // example, is an error.
                if (methodOverloadIndex.intValue() != 1) {

                    throw new TsIllegalArgumentException("callable " + methodCallable
                                                         + " has no such overload " + methodOverloadIndex);
                }

                methodOverload = ((TsSingleOverloadCallable<?>) methodCallable).getOverload();

            } else if (methodCallable instanceof TsMultiOverloadCallable) {

                // The 1-based index is shifted to the list's 0-based position: index 2 selects
                // getOverloads().get(1).
                methodOverload = ((TsMultiOverloadCallable<?>) methodCallable).getOverloads()
                                     .get(methodOverloadIndex.intValue() - 1);

            } else {

                // Overload selection is supported only for these two callable shapes; any other
                // callable with an index is rejected.
                throw new TsIllegalArgumentException("callable " + methodCallable
                                                     + " is not a single- or multi-overloaded callable");
            }

            // Create a new method callable with that specific overload.
            //
            workingCallable =
                new TsUnmatchedCall(ImmutableList.copyOf(actualParameters),

                                    new TsSingleOverloadCallable<TsOverload>() {
                                        // This anonymous single-overload callable exposes only the
                                        // chosen overload, so the call is made against that
                                        // overload alone.
                                        @Override
                                        public TsOverload getOverload() {

                                            return methodOverload;
                                        }
                                    });

        } else {

            workingCallable =
                new TsUnmatchedCall(ImmutableList.copyOf(actualParameters), methodCallable);
        }


        // Evaluate the method callable with the given actual parameters.
        //
        final TsResults results = interpreter.eval((TsInterpretable) (Object) workingCallable);


        // Store the joined results in the given result variable.
        //
        if (resultVariableName != null) {

            // All results are joined into one value before binding; the variable is built from the
            // optional scope name and the name object through InterpretedVariableFactory.
            interpreter.getCurrentScopeStack()
                .bindVariable(InterpretedVariableFactory.getInstance()
                                  .valueOf(resultVariableScope, resultVariableName),
                              results.join());
        }
    }
}
