/*
 * Converts the text given as name to a TsString, builds a TsArgsFormalParameter from it and
 * returns that object as the single result. This is the same shape as ArgsKwdsParam, with only the
 * parameter type differing.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsArgsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class ArgsParam extends TsUnaryTag<TsText> {

    ArgsParam() {
        super(new TsGenericFormalParameter(TsText.class, "name"), StlLogMarkers.ARGSPARAM);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsText name) {
        return TsResults.of(new TsArgsFormalParameter(TsString.valueOf(name)));
    }
}
