/*
 * Provides a native-method tag that returns part of a text using one-based positions. start names
 * the first character, and numchars, when given, says how many characters to take. A count that
 * runs past the end is clamped to the end of the string. An empty input is returned as it is,
 * before any argument is checked.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Substring extends TsNativeMethodTag {

    Substring () {
        super(StlLogMarkers.SUBSTRING);
    }

    public TsString call (
        final TsInterpreter interpreter,
        final TsText str,
        final TsNumberOrString start,
        @Nullable final TsNumberOrString numchars
    ) {

        final TsString _str = TsString.valueOf(str);

        if (_str.isEmpty()) {
            return _str;
        }

        // start and numchars may arrive as numbers or strings; both are converted through TsNumber
        // and narrowed to int.
        final int startInt = TsNumber.valueOf(start).intValue();

        // A violated check throws Guava's IllegalArgumentException with the given message.
        Preconditions.checkArgument(
            startInt >= 1,
            "start must be >= 1"
        );

        if (numchars != null) {

            final int numcharsInt = TsNumber.valueOf(numchars).intValue();

            _info(
                interpreter,
                "{}, {}",
                startInt,
                numcharsInt
            );

            Preconditions.checkArgument(
                numcharsInt >= 1,
                "numchars must be >= 1"
            );

            // Example with "hello" and start 2: numchars 10 gives 1 + 10 = 11 >= 5, so the tail
            // "ello" is returned; numchars 3 gives 1 + 3 = 4 < 5, so substring(1, 4) returns
            // "ell".
            if ((startInt - 1) + numcharsInt >= _str.length()) {

                return _str.substring(startInt - 1);

            } else {

                return _str.substring(
                    startInt - 1,
                    (startInt - 1) + numcharsInt
                );

            }

        } else {

            _info(interpreter, "{}", startInt);

            // Without numchars, everything from start to the end of the string is returned.
            return _str.substring(startInt - 1);

        }

    }

}
