/*
 * Binds the actual parameters of a call to an overload's formal parameters and then runs the
 * subclass body through _call. call walks the formal parameters in order, and a visitor appends
 * one value, or throws, for each of them. The OverloadMatch decides which actual parameter indices
 * belong to which formal parameter, and CallState evaluates them. Non-empty results can then be
 * formatted and encoded, formatting first, when the match records a format or encoding actual
 * parameter index. Empty args and kwds containers are shared static constants.
 */
package com.ixrevex.core.lang.call;

import static com.ixrevex.core.util.Sensitivity.CASE_AND_TYPE_INSENSITIVE;
import static com.ixrevex.core.util.Sensitivity.CASE_AND_TYPE_SENSITIVE;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsFormattables;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;

public abstract class TsOverload implements TsObject {

   /**
    * The formal parameters come from the overload recorded in overloadMatch, and each actual
    * parameter is evaluated through state only when some formal parameter claims it.
    */
   public final TsResults call(final TsCallable callable,
                               final OverloadMatch overloadMatch,
                               final CallState state) {
      final ImmutableList<TsActualParameter> actualParameters = state.getActualParameters();
      final ImmutableList<TsFormalParameter<?>> formalParameters =
         overloadMatch.getOverload().getFormalParameters();
      // Sized to the formal parameter count; because each visit method appends exactly one value
      // or throws, entry i always holds the value for formal parameter i.
      final List<TsObject> formalParameterValues = new ArrayList<>(overloadMatch.getOverload()
                                                                                .getFormalParameters()
                                                                                .size());
      final Logger logger = state.getLogger();
      // Log levels are read once before the loop rather than on every parameter.
      boolean loggerDebugEnabled = logger.isDebugEnabled(CoreLogMarkers.CALL);
      boolean loggerTraceEnabled = logger.isTraceEnabled(CoreLogMarkers.CALL);
      for (int formalParameterIndex = 0; formalParameterIndex < formalParameters.size(); formalParameterIndex++) {
         // Copied into a final local because the anonymous visitor can only capture effectively
         // final variables.
         final int formalParameterIndexFinal = formalParameterIndex;
         final TsFormalParameter<?> formalParameter = formalParameters.get(formalParameterIndex);
         formalParameter.accept(new FormalParameterVisitor<Void>() {

            @Override
            @Nullable
            public Void visitArgsFormalParameter(final TsArgsFormalParameter argsFormalParameter) {
               // Created lazily on the first matching actual, so a call that gives this formal
               // parameter nothing gets the shared EMPTY_ARGS instead of a new list.
               List<TsObject> argsTemp = null;
               List<Class<? extends TsObject>> argClasses = null;
               for (int actualParameterIndex = 0; actualParameterIndex < actualParameters.size(); actualParameterIndex++) {
                  if (overloadMatch.isActualParameterForFormalParameter(
                     actualParameterIndex,
                     formalParameterIndexFinal)) {
                     if (argsTemp == null) {
                        argsTemp = new ArrayList<>();
                        argClasses = new ArrayList<>();
                     }
                     // Evaluated with a null formal parameter, unlike the generic case, which
                     // passes its formal to the evaluation.
                     TsObject arg = state.evalActualParameter(actualParameterIndex, null);
                     argsTemp.add(arg);
                     argClasses.add(arg.getClass());
                  }
               }
               TsImmutableOrderedList<TsObject> args;
               if (argsTemp != null) {
                  // Values stay in actual-parameter order, so f(1, 2) yields the list [1, 2].
                  args = TsImmutableOrderedList.copyOf(argsTemp,
                                                       Optional.absent(),
                                                       Optional.absent(),
                                                       TsObject.class,
                                                       TsOrderedList.Flags.NONE,
                                                       CASE_AND_TYPE_SENSITIVE);
               } else {
                  args = EMPTY_ARGS;
               }
               formalParameterValues.add(args);
               return null;
            }

            @Override
            @Nullable
            public Void visitArgsKwdsFormalParameter(final TsArgsKwdsFormalParameter argsKwdsFormalParameter) {
               TsImmutableOrderedList.Builder<TsActualParameter> argsBuilder = null;
               for (int actualParameterIndex = 0; actualParameterIndex < actualParameters.size(); actualParameterIndex++) {
                  if (overloadMatch.isActualParameterForFormalParameter(
                     actualParameterIndex,
                     formalParameterIndexFinal)) {
                     if (argsBuilder == null) {
                        argsBuilder = TsImmutableOrderedList.builder(TsActualParameter.class, CASE_AND_TYPE_SENSITIVE);
                     }
                     final TsActualParameter actualParameter = actualParameters.get(actualParameterIndex);
                     // A named actual is rebuilt with its original name and evaluated value, and a
                     // positional one is rewrapped with its evaluated value; a matched actual of
                     // any other kind adds nothing to the list.
                     if (actualParameter instanceof TsNamedActualParameter) {
                        argsBuilder.add(new TsNamedActualParameter(
                           ((TsNamedActualParameter) actualParameter).getName(),
                           state.evalActualParameter(actualParameterIndex, null)));
                     } else if (actualParameter instanceof TsPositionalActualParameter) {
                        argsBuilder.add(new TsPositionalActualParameter(
                           state.evalActualParameter(actualParameterIndex, null)));
                     }
                  }
               }
               final TsImmutableOrderedList<TsActualParameter> args;
               if (argsBuilder != null) {
                  args = argsBuilder.build();
               } else {
                  // With no matching actual, an empty list is built fresh here rather than taken
                  // from a shared constant.
                  args = TsImmutableOrderedList.of(TsActualParameter.class, CASE_AND_TYPE_SENSITIVE);
               }
               formalParameterValues.add(args);
               return null;
            }

            @Override
            @Nullable
            public Void visitBlockFormalParameter(final TsBlockFormalParameter<?> blockFormalParameter) {
               // Only the first matching actual is used, and the matched actual must be a
               // TsBlockActualParameter or the cast throws; its value is taken directly, without
               // going through evalActualParameter.
               for (int actualParameterIndex = 0; actualParameterIndex < actualParameters.size(); actualParameterIndex++) {
                  if (overloadMatch.isActualParameterForFormalParameter(
                     actualParameterIndex,
                     formalParameterIndexFinal)) {
                     formalParameterValues.add(((TsBlockActualParameter) actualParameters.get(actualParameterIndex))
                                                  .getValue());
                     return null;
                  }
               }
               // No actual matched: a required block aborts the call, and an optional one gets the
               // missing-value marker.
               if (blockFormalParameter.isRequired()) {
                  throw new TsCallMissingRequiredParameterException(actualParameters,
                                                                    callable,
                                                                    state.getInterpreter(),
                                                                    formalParameter);
               } else {
                  formalParameterValues.add(TsMissingActualParameterValue.getInstance());
               }
               return null;
            }

            @Override
            @Nullable
            public Void visitGenericFormalParameter(final TsGenericFormalParameter<?> genericFormalParameter) {
               for (int actualParameterIndex = 0; actualParameterIndex < actualParameters.size(); actualParameterIndex++) {
                  if (overloadMatch.isActualParameterForFormalParameter(
                     actualParameterIndex,
                     formalParameterIndexFinal)) {
                     // The formal parameter is passed to evaluation here, so the state can
                     // evaluate it in light of the formal parameter's settings.
                     TsObject evaldActualParameterValue = state.evalActualParameter(actualParameterIndex,
                                                                                    genericFormalParameter);
                     // A LAZY formal parameter skips the undefined check below but still goes
                     // through the type check.
                     if (genericFormalParameter.getFlags().contains(TsGenericFormalParameter.Flag.LAZY)) {
                        // noop - don't modify value
                     } else if (genericFormalParameter.getFlags()
                                .contains(TsGenericFormalParameter.Flag.OPTIONAL) &&
                                evaldActualParameterValue instanceof TsUndefined) {
                        // noop - will apply default value below after actual parameter matching
                        if (loggerDebugEnabled) {
                           logger.debug(CoreLogMarkers.CALL, "optional {} is TsUndefined, setting to missing",
                                        genericFormalParameter);
                        }
                        // Leaves the loop without appending, so control reaches the OPTIONAL
                        // branch after the loop; an optional parameter with default value d that
                        // receives TsUndefined ends up with d, or with the missing marker if it
                        // has no default.
                        break;
                     }
                     // The check uses the runtime class of the evaluated value, so a value of any
                     // class that is not the formal type or a subtype of it aborts the whole call
                     // with a mismatch exception.
                     if (!genericFormalParameter.getType().isAssignableFrom(evaldActualParameterValue.getClass())) {
                        if (loggerTraceEnabled) {
                           logger.trace(CoreLogMarkers.CALL,
                                        "actual parameter {} has incompatible type with formal parameter {}",
                                        evaldActualParameterValue,
                                        formalParameter);
                        }
                        throw new TsCallMismatchedParameterTypeException(
                           new MismatchedParameterTypeOverloadMismatch(state.getActualParameters(),
                                                                       callable,
                                                                       actualParameters.get(actualParameterIndex),
                                                                       evaldActualParameterValue,
                                                                       genericFormalParameter,
                                                                       overloadMatch.getOverload()),
                           state.getInterpreter());
                     }
                     if (loggerTraceEnabled) {
                        logger.trace(CoreLogMarkers.CALL, "matched formal parameter {} to actual parameter {}",
                                     genericFormalParameter,
                                     evaldActualParameterValue);
                     }
                     // The first matching actual wins; later actuals claimed by the same formal
                     // parameter are never evaluated.
                     formalParameterValues.add(evaldActualParameterValue);
                     return null;
                  }
               }
               // Reached when no actual matched or an optional one evaluated to TsUndefined:
               // optional parameters take their default or the missing marker, and required ones
               // abort the call.
               if (genericFormalParameter.getFlags().contains(TsGenericFormalParameter.Flag.OPTIONAL)) {
                  formalParameterValues.add(genericFormalParameter.getDefaultValue().isPresent() ?
                                            genericFormalParameter.getDefaultValue().get() :
                                            TsMissingActualParameterValue.getInstance());
               } else {
                  throw new TsCallMissingRequiredParameterException(actualParameters,
                                                                    callable,
                                                                    state.getInterpreter(),
                                                                    formalParameter);
               }
               return null;
            }

            @Override
            @Nullable
            public Void visitInterpreterFormalParameter(final TsInterpreterFormalParameter interpreterFormalParameter) {
               // Consumes no actual parameter; the interpreter from the call state fills this
               // slot.
               formalParameterValues.add(state.getInterpreter());
               return null;
            }

            @Override
            @Nullable
            public Void visitKwdsFormalParameter(final TsKwdsFormalParameter kwdsFormalParameter) {
               // ArrayListMultimap keeps duplicate names, so a=1 and a=2 both survive as two
               // entries under a; the cast below requires every matched actual to be a
               // TsNamedActualParameter.
               Multimap<TsString, TsObject> kwdsTemp = null;
               List<Class<? extends TsObject>> valueClasses = null;
               for (int actualParameterIndex = 0; actualParameterIndex < actualParameters.size(); actualParameterIndex++) {
                  if (overloadMatch.isActualParameterForFormalParameter(
                     actualParameterIndex,
                     formalParameterIndexFinal)) {
                     TsObject evaldActualParameterValue = state.evalActualParameter(actualParameterIndex, null);
                     if (kwdsTemp == null) {
                        kwdsTemp = ArrayListMultimap.create();
                        valueClasses = new ArrayList<>();
                     }
                     kwdsTemp.put(((TsNamedActualParameter) actualParameters.get(actualParameterIndex)).getName(),
                                  evaldActualParameterValue);
                     valueClasses.add(evaldActualParameterValue.getClass());
                  }
               }
               final TsImmutableMultimap<TsString, TsObject> kwds;
               if (kwdsTemp != null) {
                  // Keys are built with CASE_AND_TYPE_INSENSITIVE and values with
                  // CASE_AND_TYPE_SENSITIVE, matching the shared EMPTY_KWDS.
                  kwds = TsImmutableMultimap.<TsString, TsObject>builder(CASE_AND_TYPE_INSENSITIVE,
                                                                         TsString.class,
                                                                         CASE_AND_TYPE_SENSITIVE,
                                                                         TsObject.class).putAll(
                     kwdsTemp).build();
               } else {
                  kwds = EMPTY_KWDS;
               }
               formalParameterValues.add(kwds);
               return null;
            }

         });
      }
      // The collected values are frozen into an immutable list before the subclass body sees them.
      TsResults results = _call(state, ImmutableList.copyOf(formalParameterValues));
      // Empty results skip both formatting and encoding.
      if (!results.isEmpty()) {
         final int formatActualParameterIndex = overloadMatch.getFormatActualParameterIndex();
         // An index of -1 means the call named no format parameter.
         if (formatActualParameterIndex != -1) {
            // The results are joined into one value, formatted with the evaluated format actual,
            // and wrapped back into a single-element TsResults; the format actual is evaluated
            // here, after the body has run.
            results = TsResults.of(TsFormattables.format(results.join(),
                                                         state.evalActualParameter(formatActualParameterIndex, null),
                                                         state.getInterpreter()));
         }
         final int encodingActualParameterIndex = overloadMatch.getEncodingActualParameterIndex();
         // Encoding runs after formatting, so it applies to the already formatted text.
         if (encodingActualParameterIndex != -1) {
            results = TsEncodeables.encode(results.join(),
                                           TsString.valueOf(state.evalActualParameter(encodingActualParameterIndex,
                                                                                      null)),
                                           state.getInterpreter());
         }
      }
      return results;
   }

   public abstract ImmutableList<TsFormalParameter<?>> getFormalParameters();

   public String getProfileKey() {
      // getCanonicalName returns null for anonymous and local classes, which is why a fixed
      // fallback key exists.
      String ret = getClass().getCanonicalName();
      if (ret != null) {
         return ret;
      } else {
         return "(unknown overload)";
      }
   }

   public abstract TsReturnType getReturnType();

   /**
    * Receives one value per formal parameter in formal order; absent optional parameters without a
    * default arrive as TsMissingActualParameterValue.
    */
   protected abstract TsResults _call(CallState state, ImmutableList<TsObject> formalParameterValues);

   /**
    * Shared empty multimap, so calls with no keyword arguments allocate nothing for the kwds slot.
    */
   private static final TsImmutableMultimap<TsString, TsObject> EMPTY_KWDS = TsImmutableMultimap.<TsString, TsObject>builder(CASE_AND_TYPE_INSENSITIVE,
                                                                                                                             TsString.class,
                                                                                                                             CASE_AND_TYPE_SENSITIVE,
                                                                                                                             TsObject.class)
                                                                                                .build();

   /**
    * Shared empty list, returned for args formal parameters that match no actual parameter.
    */
   private static final TsImmutableOrderedList<TsObject> EMPTY_ARGS = TsImmutableOrderedList.of(TsObject.class,
                                                                                               CASE_AND_TYPE_SENSITIVE);

}
