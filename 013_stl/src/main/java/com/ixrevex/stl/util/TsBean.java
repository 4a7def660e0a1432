/*
 * Wraps a Java object so interpreted code can call its public methods and read or write its
 * properties through subscripts. The constructor reflects over the object's public methods and
 * groups them by upper-cased name into single- or multi-overload callables. getBoundMethod,
 * getSubscripts and setSubscripts search that list case-insensitively, adding a "get" or "set"
 * prefix where needed. Each overload converts its TsObject arguments to Java values, invokes the
 * method reflectively, and converts a non-null return value back through ObjectConverter.
 */
package com.ixrevex.stl.util;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsMultiOverloadCallable;
import com.ixrevex.core.lang.call.TsMultiReturnType;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsOverloadedCallable;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsReturnType;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.lang.tcf.TsMetaInstance;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;
import java.util.Collection;
import java.util.Map;

/**
 * Exposes the public methods of a Java object, with getter/setter access through subscripts.
 */
public final class TsBean implements TsAssignmentCopyable, TsMetaInstance {
    /**
     * Receiver of every reflective call made by this wrapper's overloads.
     */
    private final Object bean;

    /**
     * One callable per distinct upper-cased method name, built once in the constructor; every
     * lookup below is a linear, case-insensitive scan of this list.
     */
    private final ImmutableList<TsBeanMethod> beanMethods;

    public TsBean(final Object bean) {
        this.bean = Preconditions.checkNotNull(bean);

        // overloads are grouped by the upper-cased method name
        ArrayListMultimap<String, TsBeanMethodOverload> multimap = ArrayListMultimap.create();

        for(Method beanMethod : bean.getClass().getMethods()) {
            if(!Modifier.isPublic(beanMethod.getModifiers())) {
                continue;
            }

            // Methods declared on Object are left out, so a subscript "class" finds no getClass
            // and falls through to SubscriptsOutOfBoundsException.
            if(beanMethod.getDeclaringClass() == Object.class) {
                continue;
            }

            // Lets invoke reach public methods of a class that is not itself public, which
            // reflection otherwise rejects with IllegalAccessException.
            beanMethod.setAccessible(true);

            TsBeanMethodOverload beanMethodOverload = new TsBeanMethodOverload(bean, beanMethod);
            // Keying by the upper-cased name puts "setValue(int)" and "setValue(String)" in the
            // same group, and also merges names that differ only in case.
            multimap.put(beanMethod.getName().toUpperCase(), beanMethodOverload);
        }

        ImmutableList.Builder<TsBeanMethod> beanMethodsBuilder = ImmutableList.builder();
        for(Map.Entry<String, Collection<TsBeanMethodOverload>> beanMethodOverloadsWithSameName : multimap.asMap().entrySet()) {
            ImmutableList<TsBeanMethodOverload> beanMethodOverloads = ImmutableList.copyOf(beanMethodOverloadsWithSameName.getValue());
            // A lone overload keeps its Java spelling, for example "getSize"; a group of several
            // is named by the upper-cased key, for example "SETVALUE". Lookups ignore case, so
            // both forms match.
            if(beanMethodOverloads.size() == 1) {
                String beanMethodName = beanMethodOverloads.get(0).beanMethodOverload.getName();
                beanMethodsBuilder.add(new TsSingleOverloadBeanMethod(TsString.valueOf(beanMethodName), beanMethodOverloads.get(0)));
                continue;
            }

            String beanMethodName = beanMethodOverloadsWithSameName.getKey();
            beanMethodsBuilder.add(new TsMultiOverloadBeanMethod(TsString.valueOf(beanMethodName), beanMethodOverloads));
        }
        beanMethods = beanMethodsBuilder.build();
    }

    @Override
    public TsBean copyOnAssignment() {
        // Builds a new wrapper with a fresh method list around the same Java object; the object
        // itself is shared, not duplicated.
        return new TsBean(bean);
    }

    @Override
    public TsBeanMethod getBoundMethod(final TsString name, final BoundMethodType type) {
        // Rejected before prefixing, since an empty GET name would otherwise search for "get" and
        // could match a method called get.
        if(name.isEmpty()) {
            throw new TsIllegalArgumentException("empty name");
        }

        String beanMethodName = name.asString();
        // For example, name "size" with type GET searches for "getsize", which matches "getSize"
        // case-insensitively; any other type searches for the name unchanged.
        switch(type) {
            case GET:
                beanMethodName = "get" + beanMethodName;
                break;
            case SET:
                beanMethodName = "set" + beanMethodName;
                break;
            default:
                break;
        }

        for(TsBeanMethod beanMethod : beanMethods) {
            if(beanMethod.getName().equalsIgnoreCase(beanMethodName)) {
                return beanMethod;
            }
        }
        // The message reports the name as requested, without the added prefix.
        throw new TsIllegalArgumentException(String.format("no such method '%s'", name.asString()));
    }

    public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        // Only a single subscript, such as bean["name"], is supported.
        if(subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException(String.format("expected a single subscript on %s", this), subscripts);
        }

        TsString subscript = TsString.valueOf(subscripts.get(0));

        String getterName = "get" + subscript.asString();

        for(TsBeanMethod beanMethod : beanMethods) {
            if(beanMethod.getName().equalsIgnoreCase(getterName)) {
                // The getter is called with an empty argument list, and join waits for its results
                // before they are returned as the subscript's value.
                return beanMethod.call(new CallState(ImmutableList.of(), interpreter)).join();
            }
        }

        // without a getter, the method of that name itself is returned
        for(TsBeanMethod beanMethod : beanMethods) {
            // With no getter, bean["size"] yields the size callable itself, so the script can call
            // it later.
            if(beanMethod.getName().equalsIgnoreCase(subscript)) {
                return beanMethod;
            }
        }
        // Reached when neither a getter nor a method of that name exists.
        throw new SubscriptsOutOfBoundsException(subscripts);
    }

    public void setSubscripts(final TsVariableSubscriptList subscripts, final TsObject newValue)
            throws SubscriptsOutOfBoundsException {
        if(subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException(String.format("expected a single subscript on %s", this), subscripts);
        }

        TsString subscript = TsString.valueOf(subscripts.get(0));

        String setterName = "set" + subscript.asString();
        for(TsBeanMethod beanMethod : beanMethods) {
            if(beanMethod.getName().equalsIgnoreCase(setterName)) {
                // No interpreter is passed in, so the running one is used; the setter's results
                // are not used.
                beanMethod.call(new CallState(ImmutableList.of(new TsPositionalActualParameter(newValue)), TsInterpreter.getRunningInstance().get()));
                return;
            }
        }
        throw new SubscriptsOutOfBoundsException(subscripts);
    }

    public void unsetSubscripts(final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        // TsNull reaches the setter as a Java null argument, as _call converts it.
        setSubscripts(subscripts, TsNull.getInstance());
    }

    /**
     * Adds a name to the callable so the wrapper's lookups can match it.
     */
    private interface TsBeanMethod extends TsOverloadedCallable {
        TsString getName();
    }

    /**
     * Callable for a method name with exactly one Java overload.
     */
    private static final class TsSingleOverloadBeanMethod extends TsSingleOverloadCallable<TsBeanMethodOverload> implements TsBeanMethod {
        private final TsString name;

        private final TsBeanMethodOverload overload;

        private TsSingleOverloadBeanMethod(final TsString name, final TsBeanMethodOverload overload) {
            this.name = name;
            this.overload = overload;
        }

        @Override
        public TsString getName() {
            return name;
        }

        @Override
        public TsBeanMethodOverload getOverload() {
            return overload;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("name", name.asString())
                    .add("overload", overload)
                    .toString();
        }
    }

    /**
     * Callable for a name with several Java overloads; choosing among them is left to
     * TsMultiOverloadCallable.
     */
    private static final class TsMultiOverloadBeanMethod extends TsMultiOverloadCallable<TsBeanMethodOverload> implements TsBeanMethod {
        private final TsString name;

        private final ImmutableList<TsBeanMethodOverload> overloads;

        private TsMultiOverloadBeanMethod(final TsString name, final ImmutableList<TsBeanMethodOverload> overloads) {
            this.name = name;
            this.overloads = overloads;
        }

        @Override
        public TsString getName() {
            return name;
        }

        @Override
        public ImmutableList<TsBeanMethodOverload> getOverloads() {
            return overloads;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("name", name.asString())
                    .add("overloads", overloads)
                    .toString();
        }
    }

    private static final class TsBeanMethodOverload extends TsOverload {
        /**
         * Object that beanMethodOverload is invoked on.
         */
        private Object bean;

        private final Method beanMethodOverload;

        private final ImmutableList<TsFormalParameter<?>> formalParameters;

        private TsBeanMethodOverload(final Object bean, final Method beanMethodOverload) {
            this.bean = bean;
            this.beanMethodOverload = beanMethodOverload;

            Parameter[] nativeFormalParameters = beanMethodOverload.getParameters();
            if(nativeFormalParameters.length == 0) {
                formalParameters = ImmutableList.of();
                return;
            }

            ImmutableList.Builder<TsFormalParameter<?>> formalParametersBuilder = ImmutableList.builder();
            for(Parameter nativeFormalParameter : nativeFormalParameters) {
                // Reflection yields names such as arg0 unless the class was compiled with
                // parameter names kept.
                TsString formalParameterName = TsString.valueOf(nativeFormalParameter.getName());

                Class<? extends TsObject> tsFormalParameterType; // bean method parameters by default are TsObjects
                // A parameter declared as a TsObject subtype keeps that type for the formal
                // parameter; any other Java type is declared as plain TsObject, and conversion
                // happens in _call.
                if(TsObject.class.isAssignableFrom(nativeFormalParameter.getType())) {
                    // The isAssignableFrom check above ensures this cast holds.
                    tsFormalParameterType = (Class<? extends TsObject>)nativeFormalParameter.getType();
                } else {
                    tsFormalParameterType = TsObject.class;
                }

                formalParametersBuilder.add(new TsGenericFormalParameter<>(tsFormalParameterType, formalParameterName));
            }
            formalParameters = formalParametersBuilder.build();
        }

        public TsResults _call(final CallState state, final ImmutableList<TsObject> actualParameterValues) {
            // The caller must supply one value per formal parameter, with absent arguments given
            // as TsMissingActualParameterValue.
            Preconditions.checkArgument(actualParameterValues.size() == formalParameters.size());

            final Object[] nativeActualParameterValues;

            if(actualParameterValues.isEmpty()) {
                // Zero-argument calls reuse one shared empty array instead of allocating a new
                // one.
                nativeActualParameterValues = NULLARY_CALL_NATIVE_ACTUAL_PARAMETER_VALUES;
            } else {
                nativeActualParameterValues = new Object[actualParameterValues.size()];
                for(int parameterI = 0; parameterI < formalParameters.size(); parameterI++) {
                    TsObject actualParameterValue = actualParameterValues.get(parameterI);
                    // Missing arguments and TsNull both become Java null; for a primitive
                    // parameter, invoke then throws IllegalArgumentException, which is wrapped
                    // below.
                    if(actualParameterValue instanceof TsMissingActualParameterValue) {
                        nativeActualParameterValues[parameterI] = null;
                    } else if(actualParameterValue instanceof TsNull) {
                        nativeActualParameterValues[parameterI] = null;
                    } else {
                        Class<?> formalParameterType = beanMethodOverload.getParameterTypes()[parameterI];
                        // A TsObject-typed parameter receives the script value as is; any other
                        // parameter, for example an int, receives
                        // actualParameterValue.to(int.class).
                        if(TsObject.class.isAssignableFrom(formalParameterType)) {
                            nativeActualParameterValues[parameterI] = actualParameterValue;
                        } else {
                            nativeActualParameterValues[parameterI] = actualParameterValue.to(formalParameterType);
                        }
                    }
                }
            }

            Object returnValue;
            try {
                returnValue = beanMethodOverload.invoke(bean, nativeActualParameterValues);
            } catch(InvocationTargetException e) {

                // control flow exceptions, TsExceptions and errors pass through; other exceptions get wrapped
                if(e.getCause() instanceof ControlFlowException) {
                    throw (ControlFlowException)e.getCause();
                } else if(e.getCause() instanceof TsException) {
                    throw (TsException)e.getCause();
                } else if(e.getCause() instanceof Exception) {
                    // Other checked or runtime exceptions are wrapped together with their
                    // InvocationTargetException.
                    throw TsException.wrap(e);
                } else { // Error
                    throw (Error)e.getCause();
                }
            } catch(Exception e) {
                // Covers failures of invoke itself, such as IllegalAccessException or an argument
                // that does not match the parameter type.
                throw TsException.wrap(e);
            }
            // invoke returns null both for void methods and for null results, and either case
            // gives empty results; any other value is converted to a TsObject.
            if(returnValue != null) {
                return TsResults.of(ObjectConverter.convert(state.getInterpreter(), returnValue, TsObject.class));
            } else {
                return TsResults.of();
            }
        }

        @Override
        public ImmutableList<TsFormalParameter<?>> getFormalParameters() {
            return formalParameters;
        }

        @Override
        public TsReturnType getReturnType() {
            // The Java return type is not mapped, because ObjectConverter may turn the result into
            // any TsObject.
            return TsMultiReturnType.getInstance(); // unknown
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("beanMethod", beanMethodOverload)
                    .add("formalParameters", formalParameters)
                    .toString();
        }

        /**
         * Shared, zero-length argument array for nullary invocations.
         */
        private static final Object[] NULLARY_CALL_NATIVE_ACTUAL_PARAMETER_VALUES = new Object[0];
    }
}
