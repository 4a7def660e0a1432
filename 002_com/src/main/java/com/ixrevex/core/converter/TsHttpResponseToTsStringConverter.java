/*
 * Converts an HTTP response to the text of its body. A response with no body gives the empty
 * string; otherwise the body object's own TsString conversion decides the text.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.http.TsHttpResponse;

final class TsHttpResponseToTsStringConverter implements ObjectConverter<TsHttpResponse, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsHttpResponse source
    ) {
        if (!source.getBody().isPresent()) {
            return TsString.EMPTY;
        }

        return source.getBody().get().to(TsString.class);
    }

}
