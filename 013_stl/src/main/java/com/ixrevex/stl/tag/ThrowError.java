/*
 * Raises a user error and never returns normally. The error is built from an optional number and
 * an optional description; if the keyword-only HTML argument is given, it is attached as the
 * error's results before the throw.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUserException;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * THROWERROR
 */
final class ThrowError extends TsNativeMethodTag {

    ThrowError() {
        super(StlLogMarkers.THROWERROR);
    }

    public void call(final TsInterpreter interpreter,
                     @Nullable final TsNumber number,
                     @Nullable final TsObject description,
                     @KeywordOnly @Nullable final TsObject html) {
        final TsUserException.Builder errorBuilder = new TsUserException.Builder(interpreter);
        if (description != null) {
            // The description may be any object; it is turned into text through TsString.valueOf.
            errorBuilder.setMessage1(TsString.valueOf(description));
        }
        if (number != null) {
            errorBuilder.setNumber1(number);
        }
        final TsException error = errorBuilder.build();
        if (html != null) {
            // Results are set after build, on the built exception itself.
            error.setResults(TsResults.of(html));
        }
        throw error;
    }

}
