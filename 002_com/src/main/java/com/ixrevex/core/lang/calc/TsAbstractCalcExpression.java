/*
 * Wraps each calc expression's _eval in a TsCalcVariableScope inside a TsCalcConstantScope, and
 * hands the outermost wrapper to the interpreter, so subclasses implement only _eval.
 */
package com.ixrevex.core.lang.calc;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

public abstract class TsAbstractCalcExpression implements TsCalcExpression {
    @Override
    public final TsResults eval(final TsInterpreter interpreter) {
        return interpreter.eval(new TsCalcConstantScope(new TsCalcVariableScope(new TsInterpretable() {
            @Override
            public TsResults eval(final TsInterpreter interpreter) {
                return _eval(interpreter);
            }

            @Override
            public String getProfileKey() {
                // Every subclass reports the same profile key, so profiling groups all calc
                // expressions together.
                return TsCalcExpression.class.getCanonicalName();
            }
        })));
    }

    protected abstract TsResults _eval(final TsInterpreter interpreter);
}
