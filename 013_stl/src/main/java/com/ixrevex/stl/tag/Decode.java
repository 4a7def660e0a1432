/*
 * Decodes a text argument with the decoder that the interpreter's decoder registry holds for the
 * named type, and returns the decoded value as one result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Decode extends TsBinaryTag<TsText, TsString> {
    Decode() {
        super(
                new TsGenericFormalParameter<>(TsText.class, "str"),
                new TsGenericFormalParameter<>(TsString.class, "type"),
                StlLogMarkers.DECODE
        );
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsText str,
            final TsString type
            ) {
        _info(interpreter, "{}", type);

        // The text is wrapped as a TsString first because decode is a TsString method; only the
        // type is logged, not the input.
        return TsResults.of(
                TsString.valueOf(str).decode(interpreter.getRegistries().getDecoderRegistry(), type)
        );
    }
}
