/*
 * Holds the state of one call: its actual parameters, the interpreter, a logger, and two caches
 * aligned by parameter index. evalActualParameter evaluates parameter i once, reduces several
 * results to one value, may convert it, and may record a variable for i. Callers may evaluate
 * parameters in any order; repeat calls return the cached value. A variable is recorded only for
 * OUT or IN_OUT direction, or when the value is a TsVarParam. getActualParameterVariableNullable
 * reads that record back.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;

public final class CallState {

    /**
     * Turns an evaluated value into an interpreted variable through the factory's shared instance.
     * Used for the OUT and IN_OUT directions.
     */
    private static TsInterpretedVariable __getOutVariable(final TsObject actualParameterValue) {
        return InterpretedVariableFactory.getInstance().valueOf(actualParameterValue);
    }

    private final ImmutableList<TsActualParameter> actualParameters;
    /**
     * Slot i stays null unless evaluating parameter i recorded a variable.
     */
    private final List<TsInterpretedVariable> evaldActualParameterVariableCache;
    /**
     * A null slot means parameter i has not yet been evaluated and cached. The first cached value
     * is reused for every later call.
     */
    private final List<TsObject> evaldActualParameterValueCache; // may be null
    private final TsInterpreter interpreter;
    private final Logger logger;

    public CallState(final ImmutableList<TsActualParameter> actualParameters, final TsInterpreter interpreter) {
        // Captures the interpreter's current logger at construction time, not at evaluation time.
        this(actualParameters, interpreter, interpreter.getCurrentLogger());
    }

    public CallState(final ImmutableList<TsActualParameter> actualParameters, final TsInterpreter interpreter, final Logger logger) {
        this.actualParameters = Preconditions.checkNotNull(actualParameters);
        this.interpreter = Preconditions.checkNotNull(interpreter);
        this.logger = Preconditions.checkNotNull(logger);
        final int actualParametersSize = actualParameters.size();
        // Both lists are filled with nulls up to the parameter count so that set(i, ...) works for
        // any valid index. Capacity alone leaves the size at 0, and set would throw.
        this.evaldActualParameterValueCache = new ArrayList<>(actualParametersSize);
        this.evaldActualParameterVariableCache = new ArrayList<>(actualParametersSize);
        for (int actualParameterI = 0; actualParameterI < actualParametersSize; ++actualParameterI) {
            this.evaldActualParameterValueCache.add(null);
            this.evaldActualParameterVariableCache.add(null);
        }
    }

    /**
     * The cache is keyed only by index, so the formal parameter passed on the first non-lazy call
     * decides the cached value; formals passed on later calls are ignored.
     */
    public TsObject evalActualParameter(final int actualParameterI, @Nullable final TsGenericFormalParameter<?> formalParameter) {
        final TsActualParameter actualParameter = this.actualParameters.get(actualParameterI);
        // A LAZY formal gets the unevaluated value expression. Nothing is cached and no variable
        // is recorded.
        if (formalParameter != null && formalParameter.getFlags().contains(TsGenericFormalParameter.Flag.LAZY)) {
            return actualParameter.getValue();
        }
        TsObject evaldActualParameterValue = this.evaldActualParameterValueCache.get(actualParameterI);
        if (evaldActualParameterValue != null) {
            return evaldActualParameterValue;
        }
        final TsResults evaldActualParameterValueUnjoined = this.interpreter.eval(actualParameter.getValue());
        // With several results, the first one that is not TsText wins. For example, [text a, X,
        // text b] yields X and logs two warnings. If every result is TsText, the results are
        // joined instead.
        if (evaldActualParameterValueUnjoined.size() > 1) { // check scalars and non-scalars
            @Nullable TsObject nonScalarEvaldActualParameterValue = null;
            for (final TsObject evaldActualParameterValueUnjoinedElement : evaldActualParameterValueUnjoined) {
                if (!(evaldActualParameterValueUnjoinedElement instanceof TsText)) {
                    nonScalarEvaldActualParameterValue = evaldActualParameterValueUnjoinedElement;
                    break;
                }
            }
            if (nonScalarEvaldActualParameterValue != null) {
                evaldActualParameterValue = nonScalarEvaldActualParameterValue;
                if (evaldActualParameterValueUnjoined.size() > 1) {
                    for (final TsObject evaldActualParameterValueUnjoinedElement : evaldActualParameterValueUnjoined) {
                        // The comparison is by reference. The chosen element is skipped, and every
                        // other element gets one warning.
                        if (evaldActualParameterValueUnjoinedElement != nonScalarEvaldActualParameterValue) {
                            if (evaldActualParameterValueUnjoinedElement instanceof TsText) {
                                logger.warn(CoreLogMarkers.CALL, "eval({}): discarding scalar {} due to presence of non-scalar {}", new Object[]{actualParameter, evaldActualParameterValueUnjoinedElement, nonScalarEvaldActualParameterValue });
                            }
                            else {
                                logger.warn(
                                    CoreLogMarkers.CALL, "eval({}): discarding non-scalar {} due to presence of previous non-scalar {}", new Object[]{actualParameter, evaldActualParameterValueUnjoinedElement, nonScalarEvaldActualParameterValue });
                            }
                        }
                    }
                }
            }
            else {
                evaldActualParameterValue = evaldActualParameterValueUnjoined.join();
            }
        }
        else {
            // Zero or one result is also joined.
            evaldActualParameterValue = evaldActualParameterValueUnjoined.join();
        }

        if (formalParameter != null) {
            if (formalParameter.getFlags().contains(TsGenericFormalParameter.Flag.CONVERT)) {
                // Conversion runs before the direction is handled, so OUT and IN_OUT variables are
                // built from the converted value.
                evaldActualParameterValue = evaldActualParameterValue.to(formalParameter.getType());
            }
            final TsInterpretedVariable outVariable;
            switch (formalParameter.getDirection()) {
                // IN_OUT records the variable, then reads its current value from the scope stack.
                // A missing variable, a missing scope or out-of-range subscripts give undefined
                // instead of an exception.
                case IN_OUT:
                    outVariable = __getOutVariable(evaldActualParameterValue);
                    this.evaldActualParameterVariableCache.set(actualParameterI, outVariable);
                    try {
                        evaldActualParameterValue = this.interpreter.getCurrentScopeStack().resolveVariableChecked(outVariable).get();
                    }
                    catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException ex) {
                        evaldActualParameterValue = TsUndefined.getInstance();
                    }
                    break;
                // OUT records the variable but passes undefined as the value.
                case OUT:
                    outVariable = __getOutVariable(evaldActualParameterValue);
                    this.evaldActualParameterVariableCache.set(actualParameterI, outVariable);
                    evaldActualParameterValue = TsUndefined.getInstance();
                    break;
                default:
                    // In any other direction, a TsVarParam value is both recorded as the variable
                    // and dereferenced, with the same undefined fallback.
                    if (evaldActualParameterValue instanceof TsVarParam) {
                        final TsVarParam varparam = (TsVarParam) evaldActualParameterValue;
                        this.evaldActualParameterVariableCache.set(actualParameterI, varparam);
                        try {
                            evaldActualParameterValue = this.interpreter.getCurrentScopeStack().resolveVariableChecked(varparam).get();
                        }
                        catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException ex) {
                            evaldActualParameterValue = TsUndefined.getInstance();
                        }
                    }
                    break;
            }
        }
        // Undefined is cached too, so a failed lookup is not retried on later calls.
        this.evaldActualParameterValueCache.set(actualParameterI, evaldActualParameterValue);
        return evaldActualParameterValue;
    }

    public ImmutableList<TsActualParameter> getActualParameters() {
        return this.actualParameters;
    }

    @Nullable
    public TsInterpretedVariable getActualParameterVariableNullable(final int actualParameterI) {
        // Both caches have the parameter count as their size, so this bound fits the variable
        // cache. An out-of-range index returns null instead of throwing.
        if (actualParameterI >= 0 && actualParameterI < this.evaldActualParameterValueCache.size()) {
            return this.evaldActualParameterVariableCache.get(actualParameterI);
        }
        return null;
    }

    public TsInterpreter getInterpreter() {
        return this.interpreter;
    }

    public Logger getLogger() {
        return this.logger;
    }

}
