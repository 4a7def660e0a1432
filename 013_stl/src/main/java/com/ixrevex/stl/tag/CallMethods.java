/*
 * Implements a native tag that runs up to eight method expressions in order, each as an INVOKE
 * bound method. The first runs on the passed instance, and each later one runs on the joined
 * result of the previous call. Null slots are skipped. The results of the last call made are
 * returned, or empty results when every slot is null.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.call.CallCompiler;
import com.ixrevex.core.compiler.common.TsCompiledCallByName;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.MethodQuoting;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Calls a chain of methods, each on the instance returned by the previous call.
 */
final class CallMethods extends TsNativeMethodTag {

    CallMethods() {
        super(StlLogMarkers.CALLMETHODS);
    }

    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          TsMetaInstance instance,
                          @Lazy @MethodQuoting @Nullable final TsObject method1,
                          @Lazy @MethodQuoting @Nullable final TsObject method2,
                          @Lazy @MethodQuoting @Nullable final TsObject method3,
                          @Lazy @MethodQuoting @Nullable final TsObject method4,
                          @Lazy @MethodQuoting @Nullable final TsObject method5,
                          @Lazy @MethodQuoting @Nullable final TsObject method6,
                          @Lazy @MethodQuoting @Nullable final TsObject method7,
                          @Lazy @MethodQuoting @Nullable final TsObject method8) {
        TsResults lastMethodResults = null;
        TsString lastMethodName = null;
        // Slots are visited from method1 to method8. With only method1 and method3 set, method3
        // runs on the result of method1.
        for (TsObject method : new TsObject[]{method1, method2, method3, method4, method5, method6, method7, method8}) {
            if (method != null) {
                // The expression is evaluated and compiled before the previous result is checked,
                // so a failing expression throws even when the previous result is unusable.
                TsCompiledCallByName methodCall = callCompiler.compile(interpreter.eval(method), interpreter.getCurrentLogger());
                // The previous results are joined into one object, which must be a TsInstance.
                // Otherwise the exception names the previous method and the class of its result.
                if (lastMethodResults != null) {
                    TsObject lastResult = lastMethodResults.join();
                    if (!(lastResult instanceof TsInstance))
                        throw new TsIllegalArgumentException(String.format("previous method %s returned a %s, expected an instance for the next call", lastMethodName.asString(), lastResult.getClass().getCanonicalName()));
                    instance = (TsMetaInstance)lastResult;
                }
                final TsString methodName = methodCall.getCallableName();
                lastMethodName = methodName;
                final TsCallable boundMethod = instance.getBoundMethod(methodName, TsMetaInstance.BoundMethodType.INVOKE);
                _info(interpreter, "{}({})", boundMethod, methodCall);
                // Keeping these results lets the next non-null slot chain onto them, and the last
                // ones set are returned.
                lastMethodResults = interpreter.eval(new TsUnmatchedCall(methodCall.getActualParameters(), boundMethod));
            }
        }
        return lastMethodResults != null ? lastMethodResults : TsResults.of();
    }

    private final CallCompiler callCompiler = new CallCompiler();
}
