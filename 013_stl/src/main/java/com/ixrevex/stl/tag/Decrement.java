/*
 * Decrements a numeric variable. Two call forms share one body: the suffixed form receives a
 * variable reference directly, while the unsuffixed form builds one from a legacy name and an
 * optional scope string. Both hand that reference to _decrement, which resolves the variable,
 * subtracts the step and stores the result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicNumber;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Decrement extends LegacyProceduralTag {
    private static abstract class CommonDecrement extends TsNativeMethodTag {
        protected CommonDecrement() {
            super(StlLogMarkers.DECREMENT);
        }

        /**
         * Missing variables are tolerated: a resolution failure only logs a warning and leaves
         * everything unchanged.
         */
        protected final void _decrement(
                final TsInterpreter interpreter,
                final TsInterpretedVariable variable,
                @KeywordOnly @Nullable TsNumber step
                ) {
            // Step defaults to one, so a plain call on a value of 10 leaves 9, and a step of 3
            // leaves 7.
            if (step == null) {
                step = TsNumber.ONE;
            }

            final ScopeStack.ResolveResult resolveResult;
            final TsObject number;
            try {
                resolveResult = interpreter.getCurrentScopeStack().resolveVariableChecked(variable);
                number = resolveResult.get();
            } catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
                _warn(interpreter, "{} not found", variable);
                return;
            }

            // Atomic numbers are changed in place by adding the negated step, so a step of 2 adds
            // -2. No rebind is needed, and any other holder of the same object sees the change.
            if (number instanceof TsAtomicNumber) {
                ((TsAtomicNumber) number).add(step.multiply(-1));
			    _info(interpreter, "{} atomic", variable);
            } else {
                // Other values are converted to TsNumber, and the new object is written back to
                // the slot the resolve found.
                final TsObject newNumber = TsNumber.valueOf(number).subtract(step);
                _info(interpreter, "{} now {}", variable, newNumber);
                resolveResult.rebind(
                        newNumber
                );
            }
        }
    }

    static final class SuffixedDecrement extends CommonDecrement implements TsSuffixedProceduralTag {
        public void call(
                final TsInterpreter interpreter,
                @Convert @Variable final TsInterpretedVariable numbervar,
                @KeywordOnly @Nullable final TsNumber step
                ) {
            _decrement(interpreter, numbervar, step);
        }
    }

    static final class UnsuffixedDecrement extends CommonDecrement implements TsUnsuffixedProceduralTag {
        public void call(
                final TsInterpreter interpreter,
                @LegacyVariable final TsObject name,
                @KeywordOnly @Nullable final TsNumber step,
                @KeywordOnly @LegacyVariableScope @Nullable final TsString scope
                ) {
            // The factory combines the optional scope string with the legacy name into the same
            // variable form that the suffixed call receives.
            _decrement(interpreter, InterpretedVariableFactory.getInstance().valueOf(scope, name), step);
        }
    }

    Decrement() {
        super(new SuffixedDecrement(), new UnsuffixedDecrement());
    }
}
