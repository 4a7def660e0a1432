/*
 * Returns the last numchars characters of a text; empty text, or numchars at least as large as the
 * text, returns the whole text. Example: "hello" with 3 takes the substring from 5 - 3 = 2, giving
 * "llo", while 0 gives an empty string.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Right
    extends TsBinaryTag<TsText, TsNumberOrString> {

    Right() {
    super(
        new TsGenericFormalParameter(
            TsText.class,
            TsString.valueOf("str")),
        new TsGenericFormalParameter(
            TsNumberOrString.class,
            TsString.valueOf("numchars")),
        StlLogMarkers.RIGHT);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsText str,
            final TsNumberOrString numchars) {
        _info(interpreter, "{}", numchars);

        final TsString strValue = TsString.valueOf(str);
        // Checked before numchars is converted, so an empty text comes back unchanged whatever
        // numchars is.
        if (strValue.isEmpty()) {
            return TsResults.of(strValue);
        }

        final int numcharsInt = TsNumber.valueOf(numchars).asNumber().intValue();
        if (numcharsInt >= strValue.length()) {
            return TsResults.of(strValue);
        }

        return TsResults.of(strValue.substring(strValue.length() - numcharsInt));
    }
}
