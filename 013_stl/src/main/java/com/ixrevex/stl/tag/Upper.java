/*
 * Template tag that takes one text argument named str, converts it to a string and returns it in
 * upper case as a single result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Upper extends TsUnaryTag<TsText> {
    Upper() {
        super(new TsGenericFormalParameter<>(TsText.class, TsString.valueOf("str")), StlLogMarkers.UPPER);
    }

    @Override
    protected TsResults _call(TsInterpreter interpreter, TsText str) {
        // Logs an info entry with an empty message before each conversion.
        _info(interpreter, "");

        return TsResults.of(
                TsString.valueOf(str).toUpperCase());
    }
}
