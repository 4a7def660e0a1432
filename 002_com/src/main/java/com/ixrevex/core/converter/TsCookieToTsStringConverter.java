/*
 * Converts a cookie to text by returning the TsString from its getValue accessor unchanged, with
 * nothing else from the cookie added.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.TsCookie;

final class TsCookieToTsStringConverter implements ObjectConverter<TsCookie, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsCookie source
    ) {
        return source.getValue();
    }

}
