/*
 * Strips characters from a text through TsString.strip and returns the stripped string as the only
 * result. With no chars argument, only the space character is stripped. With chars given, that set
 * is stripped instead.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Trim extends TsBinaryTag<TsText, TsText> {
    Trim() {
        super(
            new TsGenericFormalParameter(TsText.class, "str"),
            new TsGenericFormalParameter(TsText.class, "chars", TsGenericFormalParameter.FLAGS_OPTIONAL),
            StlLogMarkers.TRIM
        );
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsText str, @Nullable final TsText chars) {
        final TsString str_ = TsString.valueOf(str);

        if (chars == null) {
            _info(interpreter, " ");

            // With chars omitted, the set is just " ", so tabs and newlines stay.
            return TsResults.of(str_.strip(" "));
        } else {
            _info(interpreter, "{}", chars);

            // The chars text is converted to a plain Java string because strip takes one.
            return TsResults.of(str_.strip(TsString.valueOf(chars).asString()));
        }
    }
}
