/*
 * Reads named properties of an object through reflection, treating a single subscript as the name
 * of a public no-argument getter. getSubscriptsByReflection resolves one subscript to a value.
 * listSubscriptsByReflection enumerates every readable subscript name. Both accept getters
 * returning a TsObject, or a Guava Optional whose present value is a TsObject.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SubscriptGettableHelper {

    private SubscriptGettableHelper() {
    }

    /**
     * Resolves a subscript such as "foo" to the getter "getfoo", matched case-insensitively, so
     * getFoo, getFOO and similar names all qualify.
     */
    public static TsObject getSubscriptsByReflection(
            final TsSubscriptGettable object,
            final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        // Only a single subscript level is supported; zero or several subscripts are rejected up
        // front.
        if (subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException(
                    String.format("expected a single subscript on %s", object), subscripts);
        }
        final TsString subscript = TsString.valueOf(subscripts.get(0));
        final String getterName = "get" + subscript.asString();
        // getMethods covers public methods, including inherited ones. The first name match decides
        // the outcome, even if it has the wrong return type.
        for (final Method method : object.getClass().getMethods()) {
            if (method.getParameterTypes().length > 0) {
                continue;
            }
            if (!method.getName().equalsIgnoreCase(getterName)) {
                continue;
            }
            final TsObject ret;
            if (TsObject.class.isAssignableFrom(method.getReturnType())) {
                try {
                    ret = (TsObject) method.invoke(object);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw TsException.wrap(e);
                }
            } else if (Optional.class.isAssignableFrom(method.getReturnType())) {
                final Optional<?> optionalSubscriptValue;
                try {
                    optionalSubscriptValue = (Optional<?>) method.invoke(object);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw TsException.wrap(e);
                }
                if (!optionalSubscriptValue.isPresent()) {
                    return TsUndefined.getInstance();
                }
                if (optionalSubscriptValue.get() instanceof TsObject) {
                    ret = (TsObject) optionalSubscriptValue.get();
                } else {
                    throw new SubscriptsOutOfBoundsException("getter did not return a TsObject type");
                }
            } else {
                // A matching getter with an unsupported return type ends the search with an
                // exception instead of trying further methods.
                throw new SubscriptsOutOfBoundsException("getter does not return a TsObject type");
            }
            return ret;
        }
        // Reached only when no zero-argument public method matches the getter name.
        throw new SubscriptsOutOfBoundsException(subscripts);
    }

    /**
     * Keys are the getter names with "get" removed, so getFoo yields "Foo". Unlike the lookup, the
     * prefix check here is case-sensitive.
     */
    public static ImmutableList<TsString> listSubscriptsByReflection(final TsSubscriptGettable object) {
        final ImmutableList.Builder<TsString> resultBuilder = ImmutableList.builder();
        final String methodNamePrefix = "get";
        for (final Method method : object.getClass().getMethods()) {
            if (method.getParameterTypes().length > 0) {
                continue;
            }
            if (!method.getName().startsWith(methodNamePrefix)) {
                continue;
            }
            if (TsObject.class.isAssignableFrom(method.getReturnType())) {
                // Getters returning some other type, such as Object.getClass, are excluded from
                // the listing.
                resultBuilder.add(TsString.valueOf(method.getName().substring(methodNamePrefix.length())));
            } else if (Optional.class.isAssignableFrom(method.getReturnType())) {
                final Optional<?> optionalSubscriptValue;
                try {
                    // Optional getters are actually invoked, so listing keys runs their code, and
                    // they are listed only when a TsObject value is present at that moment.
                    optionalSubscriptValue = (Optional<?>) method.invoke(object);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw TsException.wrap(e);
                }
                if (optionalSubscriptValue.isPresent() && optionalSubscriptValue.get() instanceof TsObject) {
                    resultBuilder.add(TsString.valueOf(method.getName().substring(methodNamePrefix.length())));
                }
            }
        }
        return resultBuilder.build();
    }

}
