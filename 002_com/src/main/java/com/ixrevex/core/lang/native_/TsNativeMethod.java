/*
 * Wraps one reflected Java method and a fixed receiver so the interpreter can call it as an
 * overload. The superclass constructor runs first and derives the formal parameters from the
 * method's signature and annotations, and this constructor then settles the return type. At call
 * time, _call turns interpreter values into Java arguments and invokes the method reflectively. It
 * then unwraps any exceptions, packs the return value into TsResults and hands them to the return
 * type for processing.
 */
package com.ixrevex.core.lang.native_;

import static java.lang.String.format;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsVoidReturnType;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Marker;

/**
 * A TsNativeMethod is a TsNativeOverload that invokes a native Java method on a receiver object.
 *
 */
public class TsNativeMethod extends TsNativeOverload {

    private final Method nativeMethod;

    private final Object receiver;

    private final TsReturnType returnType;

    private final boolean multiReturn;

    public TsNativeMethod(final Method nativeMethod, //
        final Object receiver) {

        super(nativeMethod);

        // Variadic Java methods are rejected with IllegalStateException. Arguments are always
        // supplied as one array entry per formal parameter.
        Preconditions.checkState(!nativeMethod.isVarArgs());

        this.nativeMethod = Preconditions.checkNotNull(nativeMethod);
        this.receiver = Preconditions.checkNotNull(receiver);

        // determine return type

        boolean multiReturn = false;

        // There are three cases. A void method maps to the void return type. Any TsObject subtype
        // maps to the multi-return type, with multiReturn set only when @MultiReturn is present.
        // Any other Java return type is rejected.
        if (nativeMethod.getReturnType().equals(void.class)) {
            this.multiReturn = false;
            this.returnType = TsVoidReturnType.getInstance();
        } else if (TsObject.class.isAssignableFrom(nativeMethod.getReturnType())) {

            // Annotation instances are runtime proxies that implement their annotation interface,
            // so isAssignableFrom on the instance's class detects @MultiReturn.
            for (final Annotation annotation : nativeMethod.getAnnotations()) {
                if (MultiReturn.class.isAssignableFrom(annotation.getClass())) {
                    multiReturn = true;
                    if (TsResults.class.isAssignableFrom(nativeMethod.getReturnType())) {
                        break;
                    } else {
                        throw new IllegalStateException(
                            format("%s.%s must return a %s if it is marked multi-result", //
                                receiver.getClass().getCanonicalName(), //
                                nativeMethod.getName(), //
                                TsResults.class.getSimpleName()));
                    }
                }
            }

            // Every TsObject-returning method gets the multi-return type. multiReturn only decides
            // in _call whether the returned object is already a TsResults or must be wrapped in
            // one.
            this.multiReturn = multiReturn;
            returnType = TsMultiReturnType.getInstance();
        } else {
            throw new IllegalStateException(
                format("%s.%s returns a non-TsObject subclass", //
                    receiver.getClass().getCanonicalName(), //
                    nativeMethod.getName()));
        }

    }

    @Override
    public TsResults _call( //
        final CallState state, //
        final ImmutableList<TsObject> actualParameterValues) {

        final Object[] nativeActualParameters = this._convertTsActualParametersToNativeActualParameters(
            actualParameterValues);

        final TsResults results;
        final TsObject returnValue;

        try {
            returnValue = (TsObject) nativeMethod.invoke(receiver, nativeActualParameters);

        } catch (final InvocationTargetException e) {

            // Control-flow signals and script errors thrown by the native code are rethrown
            // unchanged, so they propagate as if raised directly. Other exceptions are wrapped
            // together with their InvocationTargetException, and anything else is rethrown as an
            // Error.
            if (e.getCause() instanceof ControlFlowException) {
                throw (ControlFlowException) e.getCause();
            } else if (e.getCause() instanceof TsException) {
                throw (TsException) e.getCause();
            } else if (e.getCause() instanceof Exception) {
                throw TsException.wrap(e);
            } else {
                throw (Error) e.getCause();
            }

        } catch (final Exception e) {
            // Reflection failures land here and are wrapped, such as IllegalAccessException or an
            // IllegalArgumentException from an argument of the wrong type.
            throw TsException.wrap(e);
        }

        // A null return, which includes every void call, becomes empty results. A method returning
        // one TsString gives TsResults.of(thatString). A @MultiReturn method's TsResults is passed
        // through as is.
        if (returnValue != null) {
            if (multiReturn) {
                results = (TsResults) returnValue;
            } else {
                results = TsResults.of(returnValue);
            }
        } else {
            results = TsResults.of();
        }
        return this.getReturnType().processResults(state.getInterpreter(), this, results);
    }

    @Override
    public String getProfileKey() {
        // The key combines only the declaring class and the method name, so Java overloads of the
        // same name share one key. For example, method bar in class a.b.Foo gives "a.b.Foo.bar".
        return nativeMethod.getDeclaringClass().getCanonicalName() + "." + nativeMethod.getName();
    }

    @Override
    public TsReturnType getReturnType() {
        return this.returnType;
    }

    @Override
    public String toLoggableString(final TsLogLevel level, final Marker marker) {
        return nativeMethod.getDeclaringClass().getCanonicalName() + "." + nativeMethod.getName();
    }

    /*
     * toString
     */

    @Override
    public final String toString() {
        return this._toStringHelper().toString();
    }

    protected MoreObjects.ToStringHelper _toStringHelper() {
        return MoreObjects.toStringHelper(this).omitNullValues() //
            .add("name", nativeMethod.getDeclaringClass().getCanonicalName() + "." + nativeMethod.getName()) //
            .add("formalParameters", getFormalParameters()) //
            .add("returnType", this.returnType);
    }
}
