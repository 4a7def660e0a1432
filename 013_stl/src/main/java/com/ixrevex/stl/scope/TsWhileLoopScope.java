/*
 * Loop scope for a while loop: before each pass it evaluates the optional condition expression,
 * compiles the result with the calc compiler, evaluates that, and stops once the result is not
 * true. With no condition, the block repeats until the body itself asks to stop. The 1-based pass
 * number is published as the current row index before the body runs.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.calc.CalcCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.TsResults.Builder;
import com.ixrevex.core.interpreter.scope.TsLegacyLoopScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;

public final class TsWhileLoopScope extends TsLegacyLoopScope {

    public TsWhileLoopScope(final TsBlock block, final CalcCompiler calcCompiler, final Optional<TsObject> expr) {
        this.block = checkNotNull(block);
        this.calcCompiler = checkNotNull(calcCompiler);
        this.expr = checkNotNull(expr);
    }

    protected TsResults _eval(final TsInterpreter interpreter) {
        return interpreter.eval(new TsResultsAccumulator() {
            public String getProfileKey() {
                return TsWhileLoopScope.this.getProfileKey() + " results builder";
            }

            protected void _eval(final TsInterpreter interpreter, final Builder results) {
                TsNumber loopIndex = TsNumber.ZERO;
                do {
                    loopIndex = loopIndex.add(TsNumber.ONE);
                    if (expr.isPresent()) {
                        // The condition is evaluated and compiled again on every pass, so changes
                        // made by the body are seen by the next test.
                        final TsObject calcExpr = calcCompiler.compile(interpreter.eval(expr.get()),
                                interpreter.getCurrentLogger());
                        final TsObject calcResult = interpreter.evalAndJoin(calcExpr);
                        if (!TsBoolean.valueOf(calcResult).asBoolean()) {
                            break;
                        }
                    }
                    // The index is set only for passes whose condition held, so after a loop that
                    // ends on the third test the last index seen is 2.
                    _setCurrentRowIndex(loopIndex);
                    if (!_evalLoopBody(interpreter, block, results)) {
                        break;
                    }
                } while (true);
            }
        });
    }

    private final CalcCompiler calcCompiler;
    private final TsBlock block;
    private final Optional<TsObject> expr;
}
