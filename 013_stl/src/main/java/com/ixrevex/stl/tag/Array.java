/*
 * Builds a script array either by parsing a delimited VALUE string or as an empty ROWS by COLS
 * grid filled with the DEFAULT text. ROWS and COLS are read first, with -1 meaning "not given".
 * VALUE is lazy and is evaluated only when present. With VALUE, each delimiter falls back from the
 * argument to the current configuration and then to the default configuration, and any ROWS or
 * COLS given must match the parsed shape. Keyword arguments set how the array renders as text.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Array extends TsNativeMethodTag {

    Array() {
        super(StlLogMarkers.ARRAY);
    }
    
    public TsArray call(
            final TsInterpreter interpreter,
            final @Nullable TsNumberOrString rows,
            final @Nullable TsNumberOrString cols,
            final @Lazy @Nullable TsObject value,
            @Nullable TsString cdelim,
            @Nullable TsString rdelim,
            final @KeywordOnly @Nullable TsText DEFAULT,
            final @Kwds TsImmutableMultimap<TsString,TsObject> kwds) {        
        // Holds the column count, or -1 when COLS is absent; zero is accepted.
        final int colsInt;
        if (cols != null) {
            colsInt = TsNumber.valueOf(cols).asNumber().intValue();
            if (colsInt < 0) {
                throw new TsIllegalArgumentException("ARRAY: COLS cannot be <= 0");
            }
        } else {
            colsInt = -1;
        }
        
        final Optional<TsText> defaultText = Optional.fromNullable(DEFAULT);
        
        final int rowsInt;
        if (rows != null) {
            rowsInt = TsNumber.valueOf(rows).asNumber().intValue();
            if (rowsInt < 0) {
                throw new TsIllegalArgumentException("ARRAY: ROWS cannot be <= 0");
            }
        } else {
            rowsInt = -1;
        }

        final TsString valueString;
        if (value != null) {
            // VALUE is evaluated here and its results are joined into one string, so an expression
            // that yields several pieces is parsed as their joined text.
            valueString = TsString.valueOf(interpreter.eval(value).join());
        } else {
            valueString = TsString.EMPTY; //if the user didn't specify a value, but did specify rows and cols,
                                            //then return an empty TsArray
        }
        
        // Without usable VALUE text, both dimensions are required: ROWS=2 alone throws, and so
        // does a VALUE that evaluates to empty text with no COLS.
        if (valueString.isEmpty() && (colsInt == -1 || rowsInt == -1)) {
            throw new TsIllegalArgumentException("ARRAY: must specify either VALUE or (ROWS and COLS)");
        }
        
        final Optional<TsArray.ToTextAttributes> toTextAttributes = TsArray.ToTextAttributes.copyOf(kwds);
        
        if (valueString.isEmpty()) {
            _info(interpreter, "[{}x{}]", rowsInt, colsInt);
            // ROWS=2 and COLS=3 with no VALUE give a 2x3 array whose cells hold the DEFAULT text
            // when one was given.
            return TsArray.create(rowsInt, colsInt, defaultText, toTextAttributes);
        } else {
            // An empty CDELIM counts the same as a missing one, so the current configuration's
            // column delimiter is used instead.
            cdelim = (cdelim == null || cdelim.isEmpty()? interpreter.getCurrentScopeStack().getConfigurationStack().getArrayColDelim() : cdelim);
            // If the current configuration's delimiter is also empty, the default configuration's
            // delimiter is the last fallback.
            if (cdelim.isEmpty()) {
                cdelim = interpreter.getCurrentScopeStack().getConfigurationStack().getDefaultConfiguration().getArrayColDelim();
            }
            
            rdelim = (rdelim == null || rdelim.isEmpty()? interpreter.getCurrentScopeStack().getConfigurationStack().getArrayRowDelim() : rdelim);
            if (rdelim.isEmpty()) {
                rdelim = interpreter.getCurrentScopeStack().getConfigurationStack().getDefaultConfiguration().getArrayRowDelim();
            }
            
            // Parsing also receives the default configuration itself, not the current one.
            final TsArray array = TsArray.parse(cdelim, interpreter.getCurrentScopeStack().getConfigurationStack().getDefaultConfiguration(), rdelim, valueString, defaultText, toTextAttributes);
            
            // COLS is checked only when given: COLS=2 against a VALUE that parses to 3 columns
            // throws, while an absent COLS accepts any width.
            if (colsInt != -1 && colsInt != array.numCols()) {
                throw new TsIllegalArgumentException(String.format(
                    "ARRAY: COLS (%d) does not equal the number of columns in VALUE (%d)",
                    colsInt,
                    array.numCols()));
            }
            
            if (rowsInt != -1 && rowsInt != array.numRows()) {
                throw new TsIllegalArgumentException(String.format(
                    "ARRAY: ROWS (%d) does not equal the number of rows in VALUE (%d)",
                    rowsInt,
                    array.numRows()));
            }
            
            return array;
        }
    }
}
