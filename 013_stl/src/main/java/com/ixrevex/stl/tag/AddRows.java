/*
 * Adds one row, built by evaluating a lazily passed value, to a two-dimensional array, optionally
 * at a given position. The functional tag has two versions: version eight takes an array and
 * returns the result. Version zero also accepts a variable reference and then falls back to the
 * procedural path. The procedural path resolves the variable, passes its current array to the same
 * row-building helper, and then either rebinds the variable or creates it when it could not be
 * resolved. The first call on an unset variable therefore produces a one-row array.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AddRows extends DualParadigmTag {

    private static final class FunctionalAddRows extends TsMultiVersionTag implements TsFunctionalTag {

        public static final class FunctionalAddrowsV0 extends TsNativeMethodTag {

            public FunctionalAddrowsV0() {
                super(StlLogMarkers.ADDROWS, TsVersion.ZERO);
            }

            @Nullable
            public TsArray call(final TsInterpreter interpreter,
                                @LegacyVariable
                                final TsObject array,
                                @Lazy
                                final TsObject value,
                                @Nullable
                                final TsNumberOrString position,
                                @Nullable
                                @KeywordOnly
                                @LegacyVariableScope
                                final TsString scope) {

                // A value that is already an array is extended and returned. Anything else is
                // treated as a variable reference to update, which is why this branch returns null
                // instead of an array.
                if(array instanceof TsArray) {
                    return AddRows.__addRowsFunctional(interpreter, (TsArray)array, value, position);
                } else {
                    AddRows.__addRowsProcedural(interpreter, array, value, position, scope);
                    return null;
                }
            }
        }

        public static final class FunctionalAddRowsV8 extends TsNativeMethodTag {

            public FunctionalAddRowsV8() {
                super(StlLogMarkers.ADDROWS, TsVersion.EIGHT);
            }

            public TsArray call(final TsInterpreter interpreter, final TsArray array, @Lazy final TsObject value, @Nullable final TsNumberOrString position) {
                return AddRows.__addRowsFunctional(interpreter, array, value, position);
            }
        }

        public FunctionalAddRows() {
            super(new FunctionalAddrowsV0(), new FunctionalAddRowsV8());
        }
    }

    private static final class ProceduralAddRows extends TsNativeMethodTag
            implements TsProceduralTag {

        public ProceduralAddRows() {
            super(StlLogMarkers.ADDROWS);
        }

        public void call(final TsInterpreter interpreter, @Variable final TsObject arrayvar, @Lazy final TsObject value, @Nullable final TsNumberOrString position) {
            // The scope argument is used only by the legacy version and is null here.
            __addRowsProcedural(interpreter, arrayvar, value, position, null);
        }
    }

    /**
     * Builds the row first, then decides how to combine it with the array. The array is null when
     * the procedural path could not resolve its variable.
     */
    private static TsArray __addRowsFunctional(final TsInterpreter interpreter, final TsArray array, final TsObject value, @Nullable final TsNumberOrString position) {
        TsArray row = null;
        // The value is evaluated once, here, after the procedural path has already looked up its
        // array.
        final TsResults valueEvalResults = interpreter.eval(value);
        if(!valueEvalResults.isEmpty()) {
            //Iterate through the evaluation results and find the first TsArray - that is our row, and then stop iteration
            for(final TsObject valueEvalResult : valueEvalResults) {
                if(valueEvalResult instanceof TsArray) {
                    row = (TsArray)valueEvalResult;
                    break;
                }
            }
            //If none was found, then build an array from a string result
            if(row == null) {
                // Several non-array results are joined into one text, which fills the single cell
                // of a one-by-one row.
                row = TsArray.builder(1, 1).addRow().addCell((TsText)valueEvalResults.join()).build();
            }
        } else {
            //No results: the row is a single empty cell
            row = TsArray.builder(1, 1).addRow().addCell(TsString.EMPTY).build();
        }

        if(array == null) {
            //With a null array, just return the row
            return row;
        } else if(array.isEmpty()) {
            //For an empty (but still existing) array, if there are column names, use them; otherwise, just return the row
            if(!array.hasColumnNames()) {
                // An empty array with no column names contributes nothing, so the new row alone
                // becomes the result and sets its shape.
                return row;
            } else if(position != null) {
                // Position, a number or a string, is converted to a number before it picks where
                // the row goes.
                return array.addRows(row, TsNumber.valueOf(position));
            } else {
                return array.addRows(row);
            }
        } else {
            //For any non-empty array...
            if(position != null) {
                return array.addRows(row, TsNumber.valueOf(position));
            } else {
                return array.addRows(row);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static void __addRowsProcedural(final TsInterpreter interpreter, @LegacyVariable final TsObject arrayvar, @Lazy final TsObject value, @Nullable final TsNumberOrString position, @Nullable @KeywordOnly @LegacyVariableScope final TsString scope) {
        // The legacy scope and the variable argument are combined into one variable reference. It
        // is used both for the lookup and, when needed, for the new binding.
        final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(scope, arrayvar);
        ScopeStack.ResolveResult resolve;
        TsArray existingArray;
        try {
            resolve = interpreter.getCurrentScopeStack().resolveVariableChecked(variable);
            // resolve is assigned before the conversion, so the catch must clear it again. A
            // failure in the conversion then leads to a fresh binding instead of a rebind.
            existingArray = TsArray.valueOf(resolve.get());
        } catch(NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
            //In case of any failure, simply set both the argument variable and result binding to null
            existingArray = null;
            resolve = null;
        }

        // With a null existing array this returns just the new row.
        final TsArray newArray = __addRowsFunctional(interpreter, existingArray, value, position);
        if(resolve != null) {
            //For existent arrays - just rebind their value
            resolve.rebind(newArray);
        } else {
            //For non-existent arrays - create their bindings in the same scope as variable
            interpreter.getCurrentScopeStack().bindVariable(variable, newArray);
        }
    }

    AddRows() {
        super(new FunctionalAddRows(), new ProceduralAddRows());
    }
}
