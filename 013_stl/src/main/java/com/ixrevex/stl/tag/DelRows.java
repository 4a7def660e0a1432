/*
 * Removes rows from an array, either returning the resulting array (functional form) or rewriting
 * a variable (procedural form). Both forms funnel into _delRowsFunctional, which fills in defaults
 * and calls TsArray.delRows. The procedural helper resolves the variable, applies that function
 * and rebinds the variable to the result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class DelRows extends DualParadigmTag {
    private static abstract class CommonDelRows extends TsNativeMethodTag {
        protected CommonDelRows() {
            super(StlLogMarkers.DELROWS);
        }

        protected final void _delRowsProcedural(
                final TsInterpreter interpreter,
                final TsInterpretedVariable variable,
                @Nullable final TsNumberOrString position,
                @Nullable final TsNumberOrString num
                ) {
            // Unlike the checked lookup used by the decrement tag, resolution failures are not
            // caught here.
            final ScopeStack.ResolveResult resolveResult = interpreter
                    .getCurrentScopeStack()
                    .resolveVariableUnchecked(variable);

            // The result of delRows is rebound rather than assumed to be the same object, so this
            // works whether delRows changes the array in place or returns a new one.
            resolveResult.rebind(
                _delRowsFunctional(
                    interpreter,
                    resolveResult.getAs(TsArray.class),
                    position,
                    num
                )
            );
            _info(interpreter, "{} rows removed from {}", num, variable);
        }

        /**
         * Static and independent of scope state, so the functional call and the procedural helper
         * can share it. For example, position 2 with num absent asks delRows for one row at
         * position 2.
         */
        protected static final TsArray _delRowsFunctional(
                final TsInterpreter interpreter,
                final TsArray array,
                @Nullable final TsNumberOrString position,
                @Nullable final TsNumberOrString num
                ) {

            // A missing count defaults to one row.
            final TsObject object = num;
            final TsObject numCopy;
            if (object == null) {
                numCopy = TsNumber.ONE;
            } else {
                numCopy = object;
            }

            // Without a position, -1 is passed to delRows as the position.
            if (position != null) {
                return array.delRows(
                        TsNumber.valueOf(position),
                        TsNumber.valueOf(numCopy)
                );
            } else {
                return array.delRows(
                        TsNumber.valueOf(-1),
                        TsNumber.valueOf(numCopy)
                );
            }
        }
    }

    /**
     * Receives an already converted variable reference and always updates that variable.
     */
    private static final class ProceduralDelRows extends CommonDelRows implements TsProceduralTag {
        public void call(
                final TsInterpreter interpreter,
                @Convert @Variable final TsInterpretedVariable arrayvar,
                @Nullable final TsNumberOrString position,
                @Nullable final TsNumberOrString num
                ) {
            _delRowsProcedural(interpreter, arrayvar, position, num);
        }
    }

    private static final class FunctionalDelRows extends CommonDelRows implements TsFunctionalTag {
        @Nullable
        public TsArray call(
                final TsInterpreter interpreter,
                @LegacyVariable final TsObject array,
                @Nullable final TsNumberOrString position,
                @Nullable final TsNumberOrString num,
                @KeywordOnly @LegacyVariableScope @Nullable final TsString scope
                ) {
            // An actual array value is processed as a pure function and nothing is rebound. Any
            // other value is taken as a legacy variable name combined with the optional scope;
            // that variable is updated, and the call returns null.
            if (array instanceof TsArray) {
                return _delRowsFunctional(
                        interpreter,
                        (TsArray) array,
                        position,
                        num
                );
            } else {
                _delRowsProcedural(
                        interpreter,
                        InterpretedVariableFactory.getInstance().valueOf(scope, array),
                        position,
                        num
                );
                return null;
            }

        }
    }


    DelRows() {
        super(new FunctionalDelRows(), new ProceduralDelRows());
    }
}
