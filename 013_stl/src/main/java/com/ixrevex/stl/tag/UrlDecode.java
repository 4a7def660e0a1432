/*
 * Template tag that URL-decodes one argument: the value is turned into a string and decoded as
 * UTF-8 with the standard decoder, so "a%20b+c" becomes "a b c".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class UrlDecode extends TsUnaryTag<TsObject> {
    UrlDecode() {
        super(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("str")), StlLogMarkers.URLDECODE);
    }

    @Override
    protected TsResults _call(TsInterpreter interp, TsObject str) {
        // A malformed escape such as "%zz" makes the decoder throw IllegalArgumentException, which
        // is not caught here.
        try {
            return TsResults.of(
                    TsString.valueOf(
                            URLDecoder.decode(TsString.valueOf(str).asString(), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch only wraps the checked exception
            // as an interpreter exception.
            throw TsException.wrap(e);
        }
    }
}
