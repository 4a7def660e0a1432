/*
 * Turns a numeric code from 0 to 255 into a one-character string. An empty string argument is
 * returned unchanged. Code 0 gives the empty string rather than a character.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Char extends TsUnaryTag<TsText> {
    
    Char() {
        super(new TsGenericFormalParameter(TsText.class, TsString.valueOf("code")), StlLogMarkers.CHAR);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsText code) {
        if (code instanceof TsString && ((TsString)code).isEmpty()) {
            return TsResults.of(code);
        }
        // The text is parsed as a number and read as an int. "65" gives the one-character string
        // with char value 65, while "300" or "-1" fails the range check below.
        final int code_ = TsNumber.valueOf(code).asNumber().intValue();

        if (code_ < 0||code_>255) {
            throw new TsIllegalArgumentException("invalid code " + code_);
        } else if (code_ == 0) {
            return TsString.EMPTY_RESULTS;
        }

        final TsString _char = TsString.valueOf(Character.toString((char)code_));

        _info(interpreter, "{}", code_);
        
        return TsResults.of(_char);
    }

}
