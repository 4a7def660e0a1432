/*
 * Compiles a regular expression into a TsRegexPattern. The optional keyword-only flags list names
 * java.util.regex.Pattern constants, which are combined into the compile flags.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.regex.TsRegexPattern;
import com.ixrevex.stl.StlLogMarkers;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

final class CompileRegex extends TsBinaryTag<TsString, TsImmutableOrderedList> {

    CompileRegex() {
        super(new TsGenericFormalParameter(TsString.class, "pattern")
            , new TsGenericFormalParameter(TsImmutableOrderedList.class, "flags", TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL)
            , StlLogMarkers.COMPILEREGEX);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsString pattern, @Nullable final TsImmutableOrderedList flags) {
        // With no flags list or an empty one, the bits stay 0 and the pattern is compiled with
        // default behaviour.
        int flagBits = 0;
        if (flags != null) {
            for (TsObject flag : (TsImmutableOrderedList<?>) flags) {
                // Each list element is converted to a string and treated as the exact name of a
                // Pattern field.
                String flagName = TsString.valueOf(flag).asString();
                try {
                    Field flagField = Pattern.class.getDeclaredField(flagName);
                    // The field's static int value is OR-ed into the bits. For example,
                    // CASE_INSENSITIVE (2) and MULTILINE (8) give 10.
                    flagBits |= flagField.getInt(null);
                } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
                    // Any name that can't be read as a Pattern int field is reported as an unknown
                    // flag, and the exception names it.
                    throw new TsIllegalArgumentException(String.format("unknown flag '%s'", flagName));
                }
            }
        }
        return TsResults.of(TsRegexPattern.compile(pattern.asString(), flagBits));
    }

}
