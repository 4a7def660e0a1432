/*
 * A legacy increment tag with two call forms that share one routine. The suffixed form receives a
 * variable reference directly, and the unsuffixed form builds one from a legacy name and an
 * optional scope string. Both pass the variable and an optional step to _increment, which resolves
 * it in the current scope stack and adds the step. Both forms are registered together through the
 * LegacyProceduralTag constructor.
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

/**
 * Legacy procedural tag.
 */
final class Increment extends LegacyProceduralTag {
    static final class SuffixedIncrement extends CommonIncrement implements TsSuffixedProceduralTag {
        public void call(
                final TsInterpreter interpreter,
                @Convert @Variable final TsInterpretedVariable numbervar,
                @KeywordOnly @Nullable final TsNumber step) {
            this._increment(interpreter, numbervar, step);
        }
    }

    static final class UnsuffixedIncrement extends CommonIncrement implements TsUnsuffixedProceduralTag {
        public void call(
                final TsInterpreter interpreter,
                @LegacyVariable final TsObject name,
                @KeywordOnly @Nullable final TsNumber step,
                @KeywordOnly @Nullable @LegacyVariableScope final TsString scope) {
            // The factory combines the scope, which may be null, with the name into the same kind
            // of variable the suffixed form receives.
            this._increment(interpreter, InterpretedVariableFactory.getInstance().valueOf(scope, name), step);
        }
    }

    private static abstract class CommonIncrement extends TsNativeMethodTag {
        protected CommonIncrement() {
            super(StlLogMarkers.INCREMENT);
        }

        protected final void _increment(
                final TsInterpreter interpreter,
                final TsInterpretedVariable var,
                @Nullable TsNumber step) {
            // A missing step means adding one.
            if (step == null) {
                step = TsNumber.ONE;
            }
            final ScopeStack.ResolveResult resolve;
            final TsObject _object;
            try {
                resolve = interpreter.getCurrentScopeStack().resolveVariableChecked(var);
                _object = resolve.get();
            } catch (final NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException __) {
                this._warn(interpreter, "{} not found", var);
                return;
            }
            // An atomic number is changed in place through its own add, with no rebind, so the
            // same object stays bound.
            if (_object instanceof TsAtomicNumber) {
                final TsAtomicNumber atomicNumber = (TsAtomicNumber) _object;
                atomicNumber.add(step);
                this._info(interpreter, "{} atomic", var);
            } else {
                // Any other value is converted to a number, added to and rebound: x holding 5 with
                // step 2 ends up holding 7.
                final TsNumber number = TsNumber.valueOf(_object);
                final TsNumber newNumber = number.add(step);
                this._info(interpreter, "{}={}", var, newNumber);
                resolve.rebind(newNumber);
            }
        }
    }

    Increment() {
        super(new SuffixedIncrement(), new UnsuffixedIncrement());
    }
}
