/*
 * Writes and clears named properties of an object through reflection, mapping one subscript to
 * public setX or unsetX methods matched without regard to case. Setting collects every eligible
 * setter overload before choosing one; unsetting invokes the first eligible unsetter.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SubscriptSettableHelper {

    private SubscriptSettableHelper() {
    }

    /**
     * An eligible setter is public, void, takes exactly one parameter, and that parameter is
     * TsObject or a subtype.
     */
    public static void setSubscriptsByReflection(
            final TsSubscriptSettable object,
            final TsVariableSubscriptList subscripts,
            final TsObject newValue) throws SubscriptsOutOfBoundsException {
        if (subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException(
                    String.format("expected a single subscript on %s", object), subscripts);
        }
        final TsString subscript = TsString.valueOf(subscripts.get(0));
        final String setterName = "set" + subscript.asString();
        Method catchAllSetter = null;
        Method lastTypedSetter = null;
        // Counts all eligible overloads. A setter taking exactly TsObject is the catch-all, and
        // the others are typed; if there are several typed ones, only the last seen is kept.
        int setterCount = 0;
        for (final Method method : object.getClass().getMethods()) {
            if (method.getParameterTypes().length != 1) {
                continue;
            }
            if (!method.getName().equalsIgnoreCase(setterName)) {
                continue;
            }
            // Only a void return type passes this check, so fluent setters returning a value are
            // ignored.
            if (!void.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }
            final Class<?> methodParameterType = method.getParameterTypes()[0];
            if (TsObject.class.isAssignableFrom(methodParameterType)) {
                if (methodParameterType.equals(TsObject.class)) {
                    catchAllSetter = method;
                } else {
                    lastTypedSetter = method;
                }
                ++setterCount;
            }
        }
        final Method setter;
        // Example: setFoo(TsString) alone gives a count of 1, so it is used. Adding
        // setFoo(TsObject) gives 2, and the catch-all wins. Two typed overloads with no catch-all
        // are ambiguous and rejected.
        switch (setterCount) {
            case 0:
                throw new SubscriptsOutOfBoundsException("no appropriate setter", subscripts);
            case 1:
                // With a count of 1, exactly one of the two slots must have been filled.
                Preconditions.checkState(catchAllSetter != null ^ lastTypedSetter != null);
                setter = catchAllSetter != null ? catchAllSetter : lastTypedSetter;
                break;
            default:
                if (catchAllSetter == null) {
                    throw new SubscriptsOutOfBoundsException("no appropriate setter", subscripts);
                }
                setter = catchAllSetter;
                break;
        }
        try {
            // If the chosen setter is typed and newValue does not fit its parameter type, invoke
            // raises IllegalArgumentException, which is wrapped like any other reflection failure.
            setter.invoke(object, newValue);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            throw TsException.wrap(e);
        }
    }

    /**
     * Clears a subscript through a public void no-argument method named "unset" plus the
     * subscript, matched case-insensitively. Like setting, it accepts exactly one subscript.
     */
    public static void unsetSubscriptsByReflection(
            final TsSubscriptSettable object,
            final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        if (subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException(
                    String.format("expected a single subscript on %s", object), subscripts);
        }
        final TsString subscript = TsString.valueOf(subscripts.get(0));
        final String unsetterName = "unset" + subscript.asString();
        for (final Method method : object.getClass().getMethods()) {
            if (method.getParameterTypes().length > 0) {
                continue;
            }
            if (!method.getName().equalsIgnoreCase(unsetterName)) {
                continue;
            }
            if (!void.class.isAssignableFrom(method.getReturnType())) {
                continue;
            }
            try {
                method.invoke(object);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                throw TsException.wrap(e);
            }
            return;
        }
        throw new SubscriptsOutOfBoundsException(subscripts);
    }

}
