/*
 * Builds the interpreter's view of a reflected Java constructor or method: one formal parameter
 * per Java parameter, each chosen from that parameter's type and annotations. The constructor
 * validates the signature once. It rejects declared exception types, misplaced annotations and
 * inconsistent legacy-variable markers, then makes the member reflectively accessible. Subclasses
 * invoke the native member and use _convertTsActualParametersToNativeActualParameters to turn
 * interpreter values into the Java argument array. Those values come one per formal parameter and
 * in the same order. The formal parameter list is immutable and fixed after construction.
 */
package com.ixrevex.core.lang.native_;

import static java.lang.String.format;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsArgsFormalParameter;
import com.ixrevex.core.lang.call.TsArgsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter.Direction;
import com.ixrevex.core.lang.call.TsFormalParameter.Quoting;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter.Flag;
import com.ixrevex.core.lang.call.TsIfBlockFormalParameter;
import com.ixrevex.core.lang.call.TsInterpreterFormalParameter;
import com.ixrevex.core.lang.call.TsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.native_.annotation.Args;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.IfBlock;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.LegacyAlias;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.LiteralQuoting;
import com.ixrevex.core.lang.native_.annotation.MethodQuoting;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsIfBlock;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;

import java.lang.annotation.Annotation;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.EnumSet;

import javax.annotation.Nullable;

/**
 * A TsNativeOverload represents a specific "overload" of a IxreVex method that is backed by a native constructor
 * or method. Its formal parameters are derived from the native parameters and their annotations.
 *
 */
public abstract class TsNativeOverload extends TsOverload {

    private static void __checkAnnotatedFormalParameterType( //
        final Class<? extends Annotation> annotationClass, //
        final Parameter formalParameter, //
        final Class<? extends TsObject> expectedFormalParameterType) {

        if (!expectedFormalParameterType.isAssignableFrom(formalParameter.getType())) {
            throw new IllegalStateException(format("@%s annotation must be on %s", //
                annotationClass.getSimpleName(), //
                expectedFormalParameterType.getSimpleName()));
        }
    }

    /**
     * Returns true as soon as one annotation counts as Nullable. An empty array yields false,
     * which makes a block parameter required.
     */
    private static boolean __hasNullableAnnotation(final Annotation[] annotations) {
        for (final Annotation annotation : annotations) {

            if (__isNullableAnnotation(annotation)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the javax.annotation Nullable and also any annotation whose simple name is Nullable,
     * whatever its package. Only annotations retained at runtime are visible through reflection at
     * all.
     */
    private static boolean __isNullableAnnotation(final Annotation annotation) {
        return Nullable.class.isAssignableFrom(annotation.getClass())
            || annotation.annotationType().getSimpleName().equals("Nullable");
    }

    /**
     * Holds one entry per Java parameter in declaration order, including any interpreter
     * parameter. The argument conversion below relies on this one-to-one order.
     */
    private final ImmutableList<TsFormalParameter<?>> formalParameters;

    protected TsNativeOverload(final AccessibleObject nativeOverload) {

        final Parameter[] nativeFormalParameters;

        // getExceptionTypes lists every type in the throws clause, so any declared exception, even
        // an unchecked one, causes rejection. Any other kind of AccessibleObject, such as a field,
        // is unsupported.
        if (nativeOverload instanceof Constructor) {
            if (((Constructor) nativeOverload).getExceptionTypes().length > 0) {
                throw new IllegalStateException("native overloads cannot declare checked exceptions");
            }
            nativeFormalParameters = ((Constructor) nativeOverload).getParameters();
        } else if (nativeOverload instanceof Method) {
            if (((Method) nativeOverload).getExceptionTypes().length > 0) {
                throw new IllegalStateException("native overloads cannot declare checked exceptions");
            }
            nativeFormalParameters = ((Method) nativeOverload).getParameters();
        } else {
            throw new UnsupportedOperationException();
        }

        // With no parameters there is nothing to validate. The member is still made accessible so
        // that a non-public native can be invoked.
        if (nativeFormalParameters.length == 0) {
            formalParameters = ImmutableList.of();
            nativeOverload.setAccessible(true);
        } else {
            final ImmutableList.Builder<TsFormalParameter<?>> formalParametersBuilder = ImmutableList.builder();

            // @Block and @IfBlock share haveBlock, so a method may carry at most one of the two.
            // The two counters feed the legacy-variable consistency check after the loop.
            boolean haveBlock = false;
            int formalParameterLegacyVariableFlagCount = 0;
            int formalParameterLegacyVariableScopeFlagCount = 0;

            for (final Parameter nativeFormalParameter : nativeFormalParameters) {
                // This matches only the exact TsInterpreter type. Such a parameter stands for the
                // interpreter rather than a script argument and skips all annotation handling.
                if (nativeFormalParameter.getType() == TsInterpreter.class) {
                    formalParametersBuilder //
                        .add(TsInterpreterFormalParameter.getInstance());
                } else {
                    // apart from the interpreter, only TsObject subclasses are supported
                    if (!TsObject.class.isAssignableFrom(nativeFormalParameter.getType())) {
                        // Primitive and other non-TsObject types fail here, before any annotations
                        // are read.
                        throw new IllegalStateException("native formal parameters must be subclasses of TsObject: " //
                            + nativeFormalParameter.getType().getCanonicalName());
                    }

                    // These are the defaults for a plain parameter: no dedicated formal parameter,
                    // direction IN (never changed below), no alias, no flags and normal quoting.
                    TsFormalParameter<?> formalParameter = null;
                    Direction formalParameterDirection = Direction.IN;
                    String formalParameterLegacyAlias = null;
                    EnumSet<Flag> formalParameterFlags = EnumSet.noneOf(Flag.class);
                    Quoting formalParameterQuoting = Quoting.NORMAL;

                    // Quoting annotations overwrite one another, so the last one seen wins, while
                    // flag annotations accumulate in the set.
                    for (final Annotation nativeFormalParameterAnnotation : nativeFormalParameter.getAnnotations()) {
                        // @Args, @ArgsKwds, @Block, @IfBlock and @Kwds each create a dedicated
                        // formal parameter and break the loop. Later annotations on the same
                        // parameter are not examined, and any flags, alias or quoting gathered
                        // earlier are discarded.
                        if (Args.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            __checkAnnotatedFormalParameterType(Args.class, //
                                nativeFormalParameter, //
                                TsImmutableOrderedList.class);
                            formalParameter = new TsArgsFormalParameter(TsString.valueOf(nativeFormalParameter.getName()));
                            break;
                        } else if (ArgsKwds.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            __checkAnnotatedFormalParameterType(ArgsKwds.class, //
                                nativeFormalParameter, //
                                TsImmutableOrderedList.class);
                            formalParameter = new TsArgsKwdsFormalParameter(TsString.valueOf(nativeFormalParameter.getName()));
                            break;
                        } else if (Block.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            if (haveBlock) {
                                throw new IllegalStateException(format("only one @%s allowed per method", Block.class.getSimpleName()));
                            }

                            __checkAnnotatedFormalParameterType(Block.class, //
                                nativeFormalParameter, //
                                TsBlock.class);
                            // A block is required unless the parameter also carries a Nullable
                            // annotation. This scans all of the parameter's annotations, so the
                            // Nullable may come before or after @Block.
                            final boolean required = !__hasNullableAnnotation(nativeFormalParameter.getAnnotations());
                            formalParameter = required ? TsBlockFormalParameter.REQUIRED : TsBlockFormalParameter.OPTIONAL;
                            haveBlock = true;

                            break;
                        } else if (CalcQuoting.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            formalParameterQuoting = Quoting.CALC;
                        } else if (Convert.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            formalParameterFlags.add(Flag.CONVERT);
                        } else if (IfBlock.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            if (haveBlock) {
                                throw new IllegalStateException(format("only one @%s allowed per method", Block.class.getSimpleName()));
                            }

                            __checkAnnotatedFormalParameterType(IfBlock.class, //
                                nativeFormalParameter, //
                                TsIfBlock.class);
                            final boolean required = !__hasNullableAnnotation(nativeFormalParameter.getAnnotations());
                            formalParameter = required ? TsIfBlockFormalParameter.REQUIRED : TsIfBlockFormalParameter.OPTIONAL;
                            haveBlock = true;

                            break;
                        } else if (KeywordOnly.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            formalParameterFlags.add(Flag.KEYWORDONLY);
                        } else if (Kwds.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            __checkAnnotatedFormalParameterType(Kwds.class, //
                                nativeFormalParameter, //
                                TsImmutableMultimap.class);
                            formalParameter = new TsKwdsFormalParameter(TsString.valueOf(nativeFormalParameter.getName()));
                            break;
                        } else if (Lazy.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            formalParameterFlags.add(Flag.LAZY);
                        } else if (LegacyAlias.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            formalParameterLegacyAlias = ((LegacyAlias) nativeFormalParameterAnnotation).value();
                        } else if (LegacyVariable.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            // Unlike the assignability checks, this demands the exact type
                            // TsObject or TsInterpretedVariable, so subclasses of either are
                            // rejected.
                            if (!nativeFormalParameter.getType().equals(TsObject.class)
                                && !nativeFormalParameter.getType().equals(TsInterpretedVariable.class)) {
                                throw new IllegalStateException(
                                    format("@%s annotation must be on a %s or %s parameter",
                                        LegacyVariable.class.getSimpleName(),
                                        TsObject.class.getSimpleName(),
                                        TsInterpretedVariable.class.getSimpleName()));
                            }
                            formalParameterFlags.add(Flag.LEGACY_VARIABLE);
                            // The count spans all parameters of the method and is validated after
                            // the loop.
                            formalParameterLegacyVariableFlagCount += 1;
                        } else if (LegacyVariableScope.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            __checkAnnotatedFormalParameterType(LegacyVariableScope.class, //
                                nativeFormalParameter, //
                                TsString.class);
                            // This count is likewise method-wide, and the scope parameter's type
                            // must be TsString or a subtype.
                            formalParameterFlags.add(Flag.LEGACY_VARIABLE_SCOPE);
                            formalParameterLegacyVariableScopeFlagCount += 1;
                        } else if (LiteralQuoting.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            formalParameterQuoting = Quoting.LITERAL;
                        } else if (MethodQuoting.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            formalParameterQuoting = Quoting.METHOD;
                        } else if (__isNullableAnnotation(nativeFormalParameterAnnotation)) {
                            // A Nullable annotation on a plain parameter marks it optional. A
                            // missing optional value later reaches the native code as null.
                            formalParameterFlags.add(Flag.OPTIONAL);
                        } else if (Variable.class.isAssignableFrom(nativeFormalParameterAnnotation.getClass())) {
                            if (!nativeFormalParameter.getType().equals(TsObject.class)
                                && !nativeFormalParameter.getType().equals(TsInterpretedVariable.class)) {
                                throw new IllegalStateException(
                                    format("@%s annotation must be on a %s or %s parameter",
                                        Variable.class.getSimpleName(),
                                        TsObject.class.getSimpleName(),
                                        TsInterpretedVariable.class.getSimpleName()));
                            }
                            formalParameterFlags.add(Flag.VARIABLE);
                        }
                    }

                    // Only parameters without a dedicated annotation reach the generic builder.
                    // asSubclass cannot fail here, because the type was already checked against
                    // TsObject.
                    if (formalParameter == null) {
                        formalParameter = TsGenericFormalParameter.builder() //
                                .setDirection(formalParameterDirection) //
                                .setFlags(ImmutableSet.copyOf(formalParameterFlags)) //
                                .setLegacyAlias(formalParameterLegacyAlias != null
                                    ? Optional.of(TsString.valueOf(formalParameterLegacyAlias))
                                    : Optional.absent()) //
                                .setName(nativeFormalParameter.getName()) //
                                .setQuoting(formalParameterQuoting) //
                                .setType(nativeFormalParameter.getType().asSubclass(TsObject.class)) //
                                .build();
                    }

                    formalParametersBuilder.add(formalParameter);
                }
            }

            // The method must have exactly one @LegacyVariable with exactly one
            // @LegacyVariableScope, or neither. Two @LegacyVariable parameters fail with "found
            // 2", and one @LegacyVariable with no scope fails with "found 0". A lone
            // @LegacyVariableScope fails in the last branch.
            if (formalParameterLegacyVariableFlagCount > 0) {
                if (formalParameterLegacyVariableFlagCount != 1) {
                    throw new IllegalStateException(
                        format("only one @%s annotation allowed, found %s",
                            LegacyVariable.class.getSimpleName(),
                            formalParameterLegacyVariableFlagCount));
                }

                if (formalParameterLegacyVariableScopeFlagCount != 1) {
                    throw new IllegalStateException(
                        format("@%s annotation requires a single matching @%s, found %d",
                            LegacyVariable.class.getSimpleName(),
                            LegacyVariableScope.class.getSimpleName(),
                            formalParameterLegacyVariableScopeFlagCount));
                }
            } else if (formalParameterLegacyVariableScopeFlagCount > 0) {
                throw new IllegalStateException(format("@%s annotation requires a single matching @%s", //
                    LegacyVariable.class.getSimpleName(), //
                    LegacyVariableScope.class.getSimpleName()));
            }

            formalParameters = formalParametersBuilder.build();

            // Accessibility is set so that a native that is not public can still be invoked.
            nativeOverload.setAccessible(true);
        }
    }

    @Override
    public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
        return formalParameters;
    }

    protected Object[] _convertTsActualParametersToNativeActualParameters( //
        final ImmutableList<TsObject> actualParameterValues) {

        // Callers must supply exactly one value per formal parameter, interpreter parameter
        // included. Otherwise IllegalStateException is thrown before any conversion.
        Preconditions.checkState(actualParameterValues.size() == formalParameters.size());

        if (actualParameterValues.isEmpty()) {
            // A zero-length array has no elements that could change, so one shared instance serves
            // every call without arguments.
            return NULLARY_CALL_NATIVE_ACTUAL_PARAMETER_VALUES;
        }

        final Object[] nativeActualParameterValues = new Object[actualParameterValues.size()];

        for (int parameterI = 0; parameterI < formalParameters.size(); parameterI++) {
            final TsObject actualParameterValue = actualParameterValues.get(parameterI);

            // missing optional arguments are passed to the native side as null
            if (actualParameterValue instanceof TsMissingActualParameterValue) {
                nativeActualParameterValues[parameterI] = null;
            } else {
                // Values are passed through without conversion. Their declared Java types were
                // checked at construction, and Method.invoke rejects an argument of the wrong type
                // with IllegalArgumentException.
                nativeActualParameterValues[parameterI] = actualParameterValue;
            }
        }

        return nativeActualParameterValues;
    }

    /**
     * This is the single shared empty argument array returned for every nullary call.
     */
    private static final Object[] NULLARY_CALL_NATIVE_ACTUAL_PARAMETER_VALUES = new Object[0];
}
