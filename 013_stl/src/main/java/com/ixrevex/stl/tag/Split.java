package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * SPLIT
 */
final class Split extends TsNativeMethodTag {

    Split() {
        super(StlLogMarkers.SPLIT);
    }

    /**
     * Splits text into a list of strings: at each whole DELIM, keeping empty tokens, or at runs
     * of whitespace when DELIM is not given. Unlike {@link Tokenize}, the result is a list, not an
     * array.
     */
    public TsImmutableOrderedList<TsString> call(
            @Nullable final TsText str,
            @Nullable final TsText delim) {
        final TsImmutableOrderedList.Builder<TsString> builder = TsImmutableOrderedList.builder(
                TsString.class, TypeAttribute.STRING.getImpliedSensitivity());
        // Missing input gives an empty list.
        if (str == null) {
            return builder.build();
        }
        final String strString = TsString.valueOf(str).asString();
        final String[] tokens = delim == null
                ? StringUtils.split(strString)
                : StringUtils.splitByWholeSeparatorPreserveAllTokens(strString, TsString.valueOf(delim).asString());
        for (final String token : tokens) {
            builder.add(TsString.valueOf(token));
        }
        return builder.build();
    }

}
