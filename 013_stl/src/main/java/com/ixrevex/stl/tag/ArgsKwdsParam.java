/*
 * Takes the text given as name, converts it to a TsString and wraps it in a
 * TsArgsKwdsFormalParameter. That parameter object is returned as the tag's only result; nothing
 * is bound or logged here.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsArgsKwdsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class ArgsKwdsParam extends TsUnaryTag<TsText> {

    ArgsKwdsParam() {
        super(new TsGenericFormalParameter(TsText.class, "name"), StlLogMarkers.ARGSKWDSPARAM);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsText name) {
        return TsResults.of(new TsArgsKwdsFormalParameter(TsString.valueOf(name)));
    }
}
