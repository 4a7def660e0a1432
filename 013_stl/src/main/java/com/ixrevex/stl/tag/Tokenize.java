/*
 * Splits text into tokens and returns them as a TsArray. With CHARS, each character of CHARS is a
 * separator and the result is a single row. With CDELIM and RDELIM instead, the text is split into
 * rows by the whole RDELIM string and each row into cells by the whole CDELIM string, then padded
 * into a rectangular two-dimensional array. NULLTOKENS decides whether empty tokens and rows are
 * kept, and null or empty input gives an empty array.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * TOKENIZE
 */
final class Tokenize extends TsNativeMethodTag {

    Tokenize() {
        super(StlLogMarkers.TOKENIZE);
    }

    public TsArray call(
            @Nullable final TsText str,
            @Nullable final TsText chars,
            @Nullable @KeywordOnly final TsObject nulltokens,
            @Nullable @KeywordOnly final TsText cdelim,
            @Nullable @KeywordOnly final TsText rdelim,
            @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
        // Null and empty input both return an empty array before any option is checked, so missing
        // delimiters are not reported for empty input.
        if (str == null) {
            return TsArray.create();
        }
        TsString strString = TsString.valueOf(str);
        if (strString.isEmpty()) {
            return TsArray.create();
        }
        // NULLTOKENS counts only when given and true under TsBoolean conversion; if it is absent,
        // empty tokens are dropped.
        final boolean includeEmptyTokens =
                nulltokens != null && TsBoolean.valueOf(nulltokens).asBoolean();
        final TsString cdelimString = cdelim != null ? TsString.valueOf(cdelim) : null;
        final TsString charsString = chars != null ? TsString.valueOf(chars) : null;
        final TsString rdelimString = rdelim != null ? TsString.valueOf(rdelim) : null;
        // When CHARS is given, CDELIM and RDELIM are ignored even if they are also present.
        if (chars != null) {
            // Without NULLTOKENS, StringUtils.split merges adjacent separators and drops empty
            // tokens; with it, empty tokens between separators are kept.
            final String[] tokens = includeEmptyTokens
                    ? StringUtils.splitPreserveAllTokens(
                            strString.asString(), charsString.asString())
                    : StringUtils.split(strString.asString(), charsString.asString());
            // Without NULLTOKENS, input made only of separators yields one row holding a single
            // empty cell, not an empty array.
            if (tokens.length == 0) {
                return TsArray.builder()
                        .addRow()
                        .addCell(TsString.EMPTY)
                        .build();
            } else {
                TsArray.Builder tokensArrayBuilder = TsArray.builder().addRow();
                for (final String token : tokens) {
                    // For "a,,b" with CHARS ",", the row is a, empty, b with NULLTOKENS and a, b
                    // without it.
                    if (!token.isEmpty() || includeEmptyTokens) {
                        tokensArrayBuilder =
                                tokensArrayBuilder.addCell(TsString.valueOf(token));
                    }
                }
                return tokensArrayBuilder.build();
            }
        } else if (cdelim == null || rdelim == null) {
            // Reached when CHARS is absent and either delimiter is missing; the two-dimensional
            // mode needs both.
            throw new TsIllegalArgumentException("must specify CHARS xor (CDELIM and RDELIM)");
        } else {
            /* Two-dimensional tokenize */
            List<List<TsString>> tokensArrayTemp = new ArrayList<>();
            // Whole-separator splitting makes a multi-character RDELIM match only as a unit.
            // Preserving tokens keeps the empty rows between consecutive delimiters so that
            // NULLTOKENS can decide whether they stay.
            final String[] rows =
                    StringUtils.splitByWholeSeparatorPreserveAllTokens(
                            strString.asString(), rdelimString.asString());
            for (final String row : rows) {
                final String[] cells =
                        StringUtils.splitByWholeSeparatorPreserveAllTokens(
                                row, cdelimString.asString());
                List<TsString> newTokensArrayRow;
                // An empty row string splits into no cells; it is kept as an empty row only with
                // NULLTOKENS.
                if (cells.length == 0) {
                    if (includeEmptyTokens) {
                        newTokensArrayRow = new ArrayList<>();
                    } else {
                        continue;
                    }
                } else {
                    newTokensArrayRow =
                            new ArrayList<>();
                    for (final String cell : cells) {
                        if (!cell.isEmpty() || includeEmptyTokens) {
                            newTokensArrayRow.add(TsString.valueOf(cell));
                        }
                    }
                    // Without NULLTOKENS, a row whose cells are all empty is skipped entirely and
                    // does not affect the column count.
                    if (newTokensArrayRow.isEmpty() && !includeEmptyTokens) {
                        continue;
                    }
                }
                if (tokensArrayTemp.isEmpty()) {
                    tokensArrayTemp.add(newTokensArrayRow);
                } else {
                    // All earlier rows are widened whenever a wider row arrives, so they always
                    // share the last row's width and comparing with the last row is enough. For
                    // "a;b|c|d;e;f" with CDELIM ";" and RDELIM "|": c becomes c, empty, and then
                    // the first two rows grow to three cells when d, e, f arrives.
                    List<TsString> lastTokensArrayRow = tokensArrayTemp.get(tokensArrayTemp.size() - 1);
                    /*
                     * Pad last row or all previous rows to ensure that we don't
                     * have ragged array rows.
                     */
                    if (newTokensArrayRow.size() < lastTokensArrayRow.size()) {
                        /* Pad new row. */
                        while (newTokensArrayRow.size() < lastTokensArrayRow.size()) {
                            newTokensArrayRow.add(TsString.EMPTY);
                        }
                    } else if (newTokensArrayRow.size() > lastTokensArrayRow.size()) {
                        /* Pad previous rows. */
                        for (final List<TsString> previousTokensArrayRow : tokensArrayTemp) {
                            while (previousTokensArrayRow.size() < newTokensArrayRow.size()) {
                                previousTokensArrayRow.add(TsString.EMPTY);
                            }
                        }
                    }
                    tokensArrayTemp.add(newTokensArrayRow);
                }
            }
            // All rows were dropped, for example when the input is only delimiters and NULLTOKENS
            // is off.
            if (tokensArrayTemp.isEmpty()) {
                return TsArray.create();
            } else {
                final int tokensArrayNumRows = tokensArrayTemp.size();
                final int tokensArrayNumCols = tokensArrayTemp.get(0).size();
                // The grid is one larger in each dimension, and row 0 and column 0 hold undefined
                // so that tokens sit at 1-based indices: two rows of three cells become a 3×4
                // array with the first token at [1][1].
                final TsText[][] tokensArray =
                        new TsText[tokensArrayNumRows + 1][tokensArrayNumCols + 1];
                for (int colI = 0; colI < tokensArrayNumCols + 1; ++colI) {
                    tokensArray[0][colI] = TsUndefined.getInstance();
                }
                for (int rowI = 1; rowI <= tokensArrayNumRows; ++rowI) {
                    tokensArray[rowI][0] = TsUndefined.getInstance();
                    for (int colI = 1; colI <= tokensArrayNumCols; ++colI) {
                        tokensArray[rowI][colI] = tokensArrayTemp.get(rowI - 1).get(colI - 1);
                    }
                }
                // The remaining keyword arguments become the array's text-conversion attributes;
                // the single-row results built above do not receive them.
                return TsArray.wrap(
                        tokensArray,
                        Optional.absent(),
                        TsArray.ToTextAttributes.copyOf(kwds));
            }
        }
    }

}
