/*
 * Converts any value to text through TsString.valueOf and returns it as a single result; the one
 * parameter is the required value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * TOTEXT
 */
final class ToText
        extends TsUnaryTag<TsObject> {

    ToText() {
        super(
                new TsGenericFormalParameter(
                        TsObject.class, TsString.valueOf("value")),
                StlLogMarkers.TOTEXT);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final TsObject value) {
        return TsResults.of(
                TsString.valueOf(value));
    }
}
