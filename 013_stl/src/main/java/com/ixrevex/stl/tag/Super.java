/*
 * Calls the parent-class version of a method from inside a running method. It finds the enclosing
 * method scope, then walks the instance's super-instance chain until it reaches the instance whose
 * class name matches the class that declares the current method, and steps one level further up.
 * The quoted argument is evaluated and compiled into a call by name. The named method is bound on
 * that super-instance and evaluated with the compiled actual parameters, and both the call and its
 * results are logged.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.call.CallCompiler;
import com.ixrevex.core.compiler.common.TsCompiledCallByName;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.MethodQuoting;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tcf.TsClass;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.lang.tcf.TsMethodScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * SUPER
 */
final class Super extends TsNativeMethodTag {

    Super() {
        super(StlLogMarkers.SUPER);
    }

    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          @MethodQuoting @Lazy final TsObject method) {
        final Optional<TsMethodScope> methodScope =
                interpreter.getCurrentScopeStack().getScopeByType(TsMethodScope.class);
        // Outside a method there is no instance or declaring class to resolve a parent from, so
        // the call is rejected.
        if (!methodScope.isPresent()) {
            throw new TsIllegalArgumentException("must be in method scope to call @SUPER");
        }
        final TsClass methodClass = methodScope.get().getMethod().getClass_();
        /*
         * Need to traverse the (super-) instances to find the one that corresponds
         * with our current method.
         */
        TsInstance methodInstance = methodScope.get().getInstance();
        // The loop compares by class name because the running method may be inherited: if C
        // extends B extends A and the method is declared in B, the scope instance is the C part,
        // so one step reaches the B part and the super call then targets A.
        while (!methodInstance.getClass_().getName().equals(methodClass.getName())) {
            methodInstance = methodInstance.getSuperInstance().orNull();
            if (methodInstance == null) {
                throw new IllegalStateException("unable to find (super-) instance that corresponds with current method");
            }
        }
        // Now we can get actual super-instance.
        final TsInstance superInstance = methodInstance.getSuperInstance().orNull();
        // Reached when the class that declares the method has no parent instance.
        if (superInstance == null) {
            throw new TsIllegalArgumentException("instance has no parent");
        }
        // The lazily quoted argument is evaluated and compiled as a call by name.
        final TsCompiledCallByName superMethodCall =
                callCompiler.compile(interpreter.eval(method), interpreter.getCurrentLogger());
        // The lookup is done on the super-instance, so the parent's method is bound even when a
        // subclass defines the same name.
        final TsCallable superMethodCallable =
                superInstance.getBoundMethod(superMethodCall.getCallableName(), TsMetaInstance.BoundMethodType.INVOKE);
        _info(interpreter, "CALL: {}({})", superMethodCallable, superMethodCall);
        final TsResults results =
                interpreter.eval((TsInterpretable) new TsUnmatchedCall(superMethodCall.getActualParameters(), superMethodCallable));
        _info(interpreter, "RETURN: {} -> {}", superMethodCallable, results);
        return results;
    }

    /**
     * One compiler per tag object, reused by every call.
     */
    private final CallCompiler callCompiler = new CallCompiler();

}
