/*
 * Base for interpretable nodes whose subclasses add results to a per-instance builder. eval
 * returns what has been collected, and attaches it to any control-flow exception before rethrowing
 * that exception.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;

public abstract class TsResultsAccumulator implements TsInterpretable {

    /**
     * The builder lives as long as the instance, so results from earlier eval calls remain until
     * this is called.
     */
    public final void clearAccumulatedResults() {
        this.resultsBuilder.clear();
    }

    @Override
    public final TsResults eval(final TsInterpreter interpreter) {
        try {
            this._eval(interpreter, this.resultsBuilder);
        } catch (final ControlFlowException cfx) {
            cfx.addAccumulatedResults(this.resultsBuilder.build());
            throw cfx;
        }
        return this.resultsBuilder.build();
    }

    public final TsResults getAccumulatedResults() {
        return this.resultsBuilder.build();
    }

    @Override
    public String getProfileKey() {
        return TsResultsAccumulator.class.getCanonicalName();
    }

    protected abstract void _eval(
            final TsInterpreter interpreter,
            final TsResults.Builder resultsBuilder);

    private final TsResults.Builder resultsBuilder = TsResults.builder();

}
