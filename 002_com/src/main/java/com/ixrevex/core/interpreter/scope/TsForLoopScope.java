/*
 * Runs a block once per integer from start to stop inclusive and collects every iteration's output
 * into one accumulated result. A positive step counts up while the index is at or below stop; any
 * other step counts down while the index is at or above stop.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsResultsAccumulator;

public class TsForLoopScope extends TsLegacyLoopScope {

    public TsForLoopScope(
            final TsBlock block,
            final int start,
            final int step,
            final int stop
    ) {
        this.block = Preconditions.checkNotNull(block);
        this.start = start;
        this.step = step;
        this.stop = stop;
    }

    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        return interpreter.eval(new TsResultsAccumulator() {

            @Override
            public String getProfileKey() {
                return TsForLoopScope.this.getProfileKey() + " results builder";
            }

            @Override
            protected void _eval(final TsInterpreter interpreter, final TsResults.Builder results) {
                // For example, start 1, step 2, stop 6 visits 1, 3 and 5, while start 5, step -2,
                // stop 0 visits 5, 3 and 1. A false from the loop body ends the loop early.
                if (step > 0) {
                    for (int i = start; i <= stop; i += step) {
                        if (!__evalLoopBody(i, results)) {
                            break;
                        }
                    }
                }
                else {
                    for (int i = start; i >= stop; i += step) {
                        if (!__evalLoopBody(i, results)) {
                            break;
                        }
                    }
                }
            }

            // Sets the row index before the body runs, so the body sees the current value. It uses
            // the interpreter captured from the outer _eval.
            private boolean __evalLoopBody(final int i, final TsResults.Builder results) {
                _setCurrentRowIndex(TsNumber.valueOf(i));
                return _evalLoopBody(interpreter, block, results);
            }

        });
    }

    private final TsBlock block;
    private final int start;
    private final int step;
    private final int stop;
}
