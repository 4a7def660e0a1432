/*
 * Implements a native tag that calls one method on an object. It first resolves the target to a
 * TsMetaInstance. It then compiles the lazily passed method expression into a callable name plus
 * actual parameters and looks up the bound method of the requested kind. If PARAMTYPES is given,
 * it narrows a multi-overload callable to one overload by matching type aliases. Finally it
 * evaluates the call through the interpreter and logs both the call and the return. The one piece
 * of shared state is the CallCompiler field, which every invocation reuses.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.call.CallCompiler;
import com.ixrevex.core.compiler.common.TsCompiledCallByName;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsMultiOverloadCallable;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.MethodQuoting;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tcf.TsMetaInstance;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Calls a method on an object, given the method name and the arguments.
 *
 * By default, where overloads exist, picks INVOKE overload for the method (you can customise it with the METHODTYPE keyword param).
 *
 * You can also disambiguate overloads with the PARAMTYPES keyword param, by passing it a comma separated list of type aliases.
 */
final class CallMethod extends TsNativeMethodTag {

    CallMethod() {
        super(StlLogMarkers.CALLMETHOD);
    }

    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          @LegacyVariable final TsObject object,
                          @MethodQuoting @Lazy final TsObject method,
                          @KeywordOnly @Nullable final TsString methodType,   // default is INVOKE
                          @KeywordOnly @Nullable final TsString paramTypes,
                          @KeywordOnly @LegacyVariableScope @Nullable final TsString scope) {
        final TsMetaInstance instance;
        // A meta instance argument is used directly. Any other argument is treated as a variable
        // reference and resolved through the current scope stack, with the optional SCOPE keyword
        // choosing which scope holds the variable.
        if (object instanceof TsMetaInstance) {
            instance = (TsMetaInstance) object;
        } else {
            TsObject resolvedObject = interpreter.getCurrentScopeStack().resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope, object)).getAs(TsMetaInstance.class);
            instance = (TsMetaInstance) resolvedObject;
        }

        // The method argument is lazy, so it is evaluated only here. The compiled call's name
        // selects the bound method, and its actual parameters are passed when the call is made.
        TsCompiledCallByName methodCall = callCompiler.compile(interpreter.eval(method), interpreter.getCurrentLogger());
        final TsString methodName = methodCall.getCallableName();
        final TsMetaInstance.BoundMethodType boundMethodType;
        if (methodType != null) {
            try {
                // The text is upper-cased before valueOf, so "invoke" selects INVOKE. An unknown
                // name makes valueOf throw IllegalArgumentException, which is rethrown wrapped as
                // a TsException.
                boundMethodType = TsMetaInstance.BoundMethodType.valueOf(methodType.asString().toUpperCase());
            } catch (IllegalArgumentException e) {
                throw TsException.wrap(e);
            }
        } else {
            boundMethodType = TsMetaInstance.BoundMethodType.INVOKE;
        }

        TsCallable callable = instance.getBoundMethod(methodName, boundMethodType);

        // resolve overloads

        if (paramTypes != null) { // null if omitted
            if (callable instanceof TsSingleOverloadCallable) { // paramTypes should only be specified for overloads
                _warn(interpreter, "specified PARAMTYPES '{}' for single-overloaded callable {}, ignoring", paramTypes, callable);
            } else if (callable instanceof TsMultiOverloadCallable) {
                List<Class<? extends TsObject>> paramTypeClasses = new ArrayList<>();
                // String.split drops trailing empty pieces, so "a,b," yields two aliases. An empty
                // piece in the middle, as in "a,,b" or "a, ,b", trims to "" and throws. Each alias
                // is mapped to a TsObject class through the type alias registry, keeping its
                // position.
                for (String paramType : paramTypes.asString().split(",")) {
                    paramType = paramType.trim();
                    if (paramType.isEmpty()) {
                        throw new TsIllegalArgumentException("empty name in PARAMTYPES");
                    }
                    paramTypeClasses.add(interpreter.getRegistries().getTsObjectTypeAliasRegistry().getInterfaceOrConcreteTypeByAlias(TsString.valueOf(paramType)));
                }

                TsOverload requestedOverload = null;
                // The first overload in getOverloads order wins if its parameter count equals the
                // alias count and each formal type is assignable from the requested type at the
                // same position. A requested subtype can therefore match a supertype parameter,
                // and an earlier, wider overload beats a later, exact one.
                for (TsOverload overload : ((TsMultiOverloadCallable<?>)callable).getOverloads()) {
                    if (overload.getFormalParameters().size() != paramTypeClasses.size())
                        continue; // mismatch on parameter count

                    boolean matched = true;
                    for (int i = 0; i < paramTypeClasses.size(); i++) {
                        Class<? extends TsObject> formalParameterType = overload.getFormalParameters().get(i).getType();
                        Class<? extends TsObject> requestedType = paramTypeClasses.get(i);
                        if (!formalParameterType.isAssignableFrom(requestedType)) {
                            matched = false;
                            break;
                        }
                    }

                    if (matched) {
                        requestedOverload = overload;
                        break;
                    }
                }

                if (requestedOverload != null) {
                    final TsOverload requestedOverloadFinal = requestedOverload;

                    // Wrapping the chosen overload in an anonymous single-overload callable means
                    // the call below is made with that overload alone.
                    callable = new TsSingleOverloadCallable<TsOverload>() {
                        @Override
                        public TsOverload getOverload() {
                            return requestedOverloadFinal;
                        }
                    };
                } else {
                    // When nothing matches, callable keeps the original multi-overload value and
                    // the call still goes ahead.
                    _warn(interpreter, "specified PARAMTYPES '{}' does not match any overloads of the callable {}, ignoring", paramTypes, callable);
                }
            } else {
                _warn(interpreter, "specified PARAMTYPES '{}' for non-overloaded callable {}, ignoring", paramTypes, callable);
            }
        }

        _info(interpreter, "CALL: {}({})", callable, methodCall);
        // TsUnmatchedCall pairs the compiled actual parameters with the callable, which may have
        // been narrowed above. The interpreter performs the call, and its results are returned
        // unchanged.
        final TsResults _return = interpreter.eval(new TsUnmatchedCall(methodCall.getActualParameters(), callable));
        _info(interpreter, "RETURN: {} -> {}", callable, _return);
        return _return;
    }

    /**
     * Turns each evaluated method expression into a call-by-name, giving the callable name and the
     * actual parameters.
     */
    private final CallCompiler callCompiler = new CallCompiler();
}
