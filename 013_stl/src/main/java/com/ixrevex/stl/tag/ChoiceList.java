/*
 * Renders a native tag that turns an options array into HTML text. The output is either a select
 * element with one option per cell, or a table of radio inputs laid out by a column or row count.
 * ChoicelistCommon holds the shared rendering in call, and the two version subclasses differ only
 * in _isSelected, which decides whether an option matches the SELECTED argument. In the select
 * path each option's match goes through __isSelected, which unpacks a single text or an array of
 * texts before delegating to _isSelected. The radio path compares values and labels itself.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class ChoiceList extends TsMultiVersionTag {

    /**
     * Shared body for both versions; a subclass supplies only its version and the matching rule in
     * _isSelected.
     */
    abstract static class ChoicelistCommon extends TsNativeMethodTag {

        ChoicelistCommon(final TsVersion version) {
            super(StlLogMarkers.CHOICELIST, version);
        }

        /**
         * Builds the whole markup in one StringBuilder and returns it as a TsString. A TYPE other
         * than select, s, radio or r (case-insensitive) enters neither branch, so the result is an
         * empty string. NAME and OPTIONS are required; each other argument may be null and then
         * adds nothing.
         */
        @SuppressWarnings({"unused", "PMD.ExcessiveParameterList"})
        public TsString call(final TsInterpreter interpreter,
                             final TsString name,
                             @Nullable final TsString type, final TsArray options,
                             @Nullable final TsNumber size,
                             @Nullable final TsString multiple,
                             @Nullable final TsString CLASS,
                             @Nullable final TsString style,
                             @Nullable final TsString onblur,
                             @Nullable final TsString onchange,
                             @Nullable final TsString onclick,
                             @Nullable final TsString onfocus,
                             @Nullable final TsArray values,
                             @Nullable final TsObject selected,
                             @Nullable final TsString selectextras,
                             @Nullable final TsString optionextras,
                             @Nullable final TsString tableextras,
                             @Nullable final TsString trextras,
                             @Nullable final TsString tdextras,
                             @Nullable final TsString labelprefix,
                             @Nullable final TsString labelsuffix,
                             @Nullable final TsNumber columns,
                             @Nullable final TsNumber rows,
                             @Nullable final TsString order) {

            // Only the total element counts are compared, so a 2x3 options array passes with a 3x2
            // values array; when VALUES is absent no check is made.
            if (values != null && options.size() != values.size()) {
                throw new TsIllegalArgumentException("Options array and Values array must be the same size.");
            }

            final StringBuilder html = new StringBuilder();
            final TsString _type;
            
            // A missing TYPE falls back to select.
            if (type == null) {
                _type = DEFAULT_TYPE;
            } else {
                _type = type;
            }

            _info(interpreter, "{} {}", _type, options);
            
            if (_type.equalsIgnoreCase("select") || _type.equalsIgnoreCase("s")) {
                html.append("<select");
                
                // An empty NAME becomes choicelist here, while the radio branch writes NAME as
                // given.
                if (name.isEmpty()) {
                    html.append(" name=\"choicelist\"");
                } else {
                    html.append(" name=\"" + name.asString() + "\"");
                }

                if (CLASS != null) {
                    html.append(" class=\"" + CLASS.asString() + "\"");
                }

                if (size != null) {
                    // Any zero or negative size is written as size="1", so size -3 yields
                    // size="1"; positive sizes are written as their own text.
                    if (size.signum() < 1) {
                        html.append(" size=\"1\"");
                    } else {
                        html.append(" size=\"" + TsString.valueOf(size).asString() + "\"");
                    }
                }

                // Each handler text gets "; return true;" appended inside the attribute, so an
                // onblur of go() becomes onblur="go(); return true;".
                if (onblur != null) {
                    html.append(" onblur=\"" + onblur.asString() + "; return true;\"");
                }

                if (onchange != null) {
                    html.append(" onchange=\"" + onchange.asString() + "; return true;\"");
                }
                
                if (onfocus != null) {
                    html.append(" onfocus=\"" + onfocus.asString() + "; return true;\"");
                }

                if (onclick != null) {
                    html.append(" onclick=\"" + onclick.asString() + "; return true;\"");
                }

                if (style != null) {
                    html.append(" style=\"" + style.asString() + "\"");
                }

                // The attribute is emitted only for a case-insensitive yes, and it keeps the
                // argument's own spelling, so YES gives multiple="YES".
                if (multiple != null && multiple.equalsIgnoreCase("yes")) {
                    html.append(" multiple=\"" + multiple.asString() + "\"");
                }
                
                if (selectextras != null) {
                    html.append(" " + selectextras.asString());
                }
                
                html.append(">\r\n");
    
                // Options are walked row-major with the 1-based indices TsArray uses, and each
                // cell becomes one option element; the values cell is read at the same row and
                // column.
                for (int r = 1; r <= options.numRows(); r++) {
                    for (int c = 1; c <= options.numCols(); c++) {
                        html.append("<option");
    
                        final TsString option = TsString.valueOf(options.get(r, c));
                        TsString value = null;
                        
                        if (values != null) {
                            value = TsString.valueOf(values.get(r, c));
                            html.append(" value=\"" + value.asString() + "\"");
                        }
                        
                        // Matching is delegated to __isSelected, so the version subclass decides
                        // whether the value, the label or both count.
                        if (selected != null && __isSelected(option, selected, value)) {
                            html.append(" selected=\"selected\"");
                        }
                        
                        if (optionextras != null) {
                            html.append(" " + optionextras.asString());
                        }
                        
                        html.append(">");
                        html.append(option.asString());
                        html.append("</option>\r\n");
                    }
                }
    
                html.append("</select>");
            } else if (_type.equalsIgnoreCase("radio") || _type.equalsIgnoreCase("r")) {
                // The row and cell open tags are built once, with their optional extras, and
                // reused for every row and cell of the table.
                final String closeTR = "</tr>";
                
                final String openTR;
                
                if (trextras != null) {
                    openTR = "<tr " + trextras.asString() + ">";
                } else {
                    openTR = "<tr>";
                }
                
                final String closeTD = "</td>";
                
                final String openTD;
                
                if (tdextras != null) {
                    openTD = "<td " + tdextras.asString() + ">";
                } else {
                    openTD = "<td>";
                }
                
                if (tableextras != null) {
                    html.append("<table " + tableextras.asString() + ">\r\n");
                } else {
                    html.append("<table>\r\n");
                }
                
                // Every radio shares this prefix of name, handlers and OPTIONEXTRAS, ending in an
                // open value=" so each cell appends only its own value and the closing quote; any
                // further shared attribute must be added before that value opener.
                final StringBuilder input  = new StringBuilder("<input type=\"radio\" name=\"" + name.asString() + "\"");
                
                if (onblur != null) {
                    input.append(" onblur=\"" + onblur.asString() + "; return true;\"");
                }
                
                if (onchange != null) {
                    input.append(" onchange=\"" + onchange.asString() + "; return true;\"");
                }
                
                if (onfocus != null) {
                    input.append(" onfocus=\"" + onfocus + "; return true;\"");
                }
                
                if (onclick != null) {
                    input.append(" onclick=\"" + onclick.asString() + "; return true;\"");
                }

                if (optionextras != null) {
                    input.append(" " + optionextras.asString());
                }
                
                input.append(" value=\"");
                
                final TsArray radioValues;

                // Without VALUES each radio submits its own label text.
                if (values != null) {
                    radioValues = values;
                } else {
                    radioValues = options;
                }
                
                final int options_per_row;
                final int options_per_col;
                
                // COLUMNS takes precedence over ROWS, and the other dimension is the ceiling of
                // the option count divided by it. For 5 options, COLUMNS 2 gives 2 per row and
                // (5+2-1)/2 = 3 rows; ROWS 2 instead gives 3 per row. With neither, all options
                // stack in one column.
                if (columns != null) {
                    options_per_row = columns.intValue();
                    options_per_col =
                        (options.numRows()*options.numCols()+options_per_row-1)/options_per_row;
                } else if (rows != null) {
                    options_per_col = rows.intValue();
                    options_per_row =
                        (options.numRows()*options.numCols()+options_per_col-1)/options_per_col;
                } else {
                    options_per_row = 1;
                    options_per_col = options.numRows()*options.numCols();
                }
                
                // The grid is filled row by row, so option order runs across a table row before
                // moving down.
                for (int r = 0; r < options_per_col; r++) {
                    html.append(openTR);
                    
                    for (int c = 0; c < options_per_row; c++) {
                        html.append(openTD);
                    
                        final int rowMajorIndex=r*options_per_row+c;
                        
                        // Cells past the last option, such as the sixth cell of a 3x2 grid holding
                        // 5 options, are left as empty td elements.
                        if (rowMajorIndex >= options.numRows()*options.numCols()) {
                            html.append("</td>");
                            continue;
                        }
                        
                        html.append(input);
                        
                        // The flat index is mapped back to a 1-based row and column by the values
                        // array's own column count, so values may have a different shape from
                        // options. Index 4 in a 2-column array is row 4/2+1 = 3, column 4%2+1 = 1.
                        final int valueR= rowMajorIndex/radioValues.numCols()+1;
                        final int valueC = rowMajorIndex% radioValues.numCols()+1;
                        
                        html.append(TsString.valueOf(radioValues.get(valueR,valueC)).asString());
                        html.append("\"");
                        
                        final int optionR=rowMajorIndex/options.numCols()+1; 
                        final int optionC= rowMajorIndex% options.numCols()+1;
                        
                        // A radio is checked when SELECTED equals either its value or its label
                        // under equalsIgnoreCaseAndType, in both versions alike; __isSelected and
                        // _isSelected play no part here.
                        if (selected != null && (radioValues.get(valueR, valueC).equalsIgnoreCaseAndType(selected)
                            || options.get(optionR, optionC).equalsIgnoreCaseAndType(selected))) {
                            html.append(" checked=\"checked\"");
                        }
                            
                        html.append(" />");
                        html.append(TsString.valueOf(options.get(optionR,optionC)).asString());
                        html.append("</td>");
                    }
                    
                    html.append("</tr>");
                }
                
                html.append("</table>");
            }
    
            return TsString.valueOf(html.toString()); 
        }

        /**
         * A single text is tested directly. For an array, the option is selected as soon as any
         * cell matches, scanning row by row. Any other kind of object raises
         * TsIllegalArgumentException.
         */
        protected final boolean __isSelected(final TsString option, final TsObject selected, final TsString value) {
            if (selected instanceof TsText) {
                return _isSelected(option, (TsText)selected, value);
            } else if (selected instanceof TsArray) {
                for (final TsArray.TsArrayRow selectedRow : ((TsArray) selected).rows()) {
                    for (final TsText selectedCell : selectedRow.columns()) {
                        if (_isSelected(option, selectedCell, value)) {
                            return true;
                        }
                    }
                }

                return false;
            } else {
                throw new TsIllegalArgumentException("illegal value for SELECTED attribute.");
            }
        }

        /**
         * Version-specific rule for one candidate text; value is null when no VALUES array was
         * given.
         */
        protected abstract boolean _isSelected(final TsString option, final TsText selected, final TsString value);
        
        private static final TsString DEFAULT_TYPE = TsString.valueOf("select");
    }
    
    /**
     * Version zero tries the value first and then falls back to the label, so option Red with
     * value r is selected by either red or R.
     */
    static final class ChoicelistV0 extends ChoicelistCommon {
        ChoicelistV0() {
            super(TsVersion.ZERO);
        }

        @Override
        protected boolean _isSelected(final TsString option, final TsText selected, final TsString value) {
            final TsString selectedString = TsString.valueOf(selected);
            
            if (value != null && selectedString.equalsIgnoreCase(value)) {
                return true;
            }
            
            return selectedString.equalsIgnoreCase(option);
        }
    }
    
    /**
     * Here the label is consulted only when there are no values, so option Red with value r is
     * selected by r but not by red.
     */
    static final class ChoicelistV8 extends ChoicelistCommon {
        ChoicelistV8() {
            super(TsVersion.EIGHT);
        }

        @Override
        protected boolean _isSelected(final TsString option, final TsText selected, final TsString value) {
            if (value != null) {
                return TsString.valueOf(selected).equalsIgnoreCase(value);
            }
            
            return TsString.valueOf(selected).equalsIgnoreCase(option);
        }
    }
    
    /**
     * Passes both version variants to the multi-version base.
     */
    public ChoiceList() {
        super(new ChoicelistV0(), new ChoicelistV8());
    }
}
