/*
 * Template tag that URL-encodes any value by handing it to the shared encoding dispatcher under
 * the encoding name "URL" and joining the produced results into one value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class UrlEncode extends TsUnaryTag<TsObject> {
    UrlEncode() {
        super(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("str")), StlLogMarkers.URLENCODE);
    }

    @Override
    protected TsResults _call(TsInterpreter interp, TsObject str) {
        return TsResults.of(
                TsEncodeables.encode(str, URL, interp).join());
    }

    /**
     * Encoding name passed to the dispatcher on each call.
     */
    private static final TsString URL = TsString.valueOf("URL");
}
