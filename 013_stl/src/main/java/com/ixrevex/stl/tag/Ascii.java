/*
 * Returns, as text, the decimal code of the first character of its argument.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Ascii extends TsUnaryTag<TsObject> {

    Ascii() {
        super(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("char")), StlLogMarkers.ASCII);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsObject CHAR) {
        final TsString charString = TsString.valueOf(CHAR);
        // Empty input gives an empty result.
        if (charString.isEmpty()) {
            return TsString.EMPTY_RESULTS;
        }

        // Only the first code point is read, so "A" and "AB" both give "65". Anything above 255,
        // such as "€", gives an empty result instead of a number.
        final long cp = charString.codePointAt(0);
        if (cp > 255L) {
            return TsString.EMPTY_RESULTS;
        }

        this._info(interpreter, "{} = {}", charString.asString(), cp);

        return TsResults.of(TsString.valueOf(Long.toString(cp)));
    }
}
