/*
 * Loads a class named by the text argument, instantiates it by calling the class with no
 * arguments, and, when a method argument is given, runs that method on the new instance. The
 * quoted, lazy method expression is evaluated, compiled as a call by name, resolved to a bound
 * method of the instance by its name, then invoked with the compiled parameters.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.call.CallCompiler;
import com.ixrevex.core.compiler.common.TsCompiledCallByName;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.MethodQuoting;
import com.ixrevex.core.lang.tcf.TsClass;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Instance extends TsNativeMethodTag {
    Instance() {
        super(StlLogMarkers.INSTANCE);
    }

    public TsInstance call(
            final TsInterpreter interpreter,
            final TsText CLASS,
            @MethodQuoting @Lazy @Nullable final TsObject method) {
        final TsClass class_ = com.ixrevex.core.lang.tcf.ClassLoader.getInstance()
                .loadClass(interpreter, TsString.valueOf(CLASS));
        // The class call takes an empty argument list; its first result is cast to an instance.
        final TsInstance instance = (TsInstance) class_.call(new CallState(ImmutableList.of(), interpreter)).get(0);
        if (method != null) {
            // The method argument is lazy and quoted, so it is evaluated here and compiled as a
            // call by name.
            final TsCompiledCallByName compiledMethod =
                    this.callCompiler.compile(interpreter.eval(method), interpreter.getCurrentLogger());
            final TsCallable boundMethod =
                    instance.getBoundMethod(compiledMethod.getCallableName(), TsMetaInstance.BoundMethodType.INVOKE);
            // The call's result is discarded; only its effect on the instance matters.
            interpreter.eval((TsInterpretable) new TsUnmatchedCall(compiledMethod.getActualParameters(), boundMethod));
        }
        // The instance is returned whether or not a method ran.
        return instance;
    }

    /**
     * One compiler per tag object, reused by every call.
     */
    private final CallCompiler callCompiler = new CallCompiler();
}
