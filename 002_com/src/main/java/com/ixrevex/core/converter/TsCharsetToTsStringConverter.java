/*
 * Turns a charset into a string holding its canonical name, by unwrapping it to a java.nio Charset
 * and calling name().
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsString;

final class TsCharsetToTsStringConverter implements ObjectConverter<TsCharset, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsCharset source
    ) {
        return TsString.valueOf(source.asCharset().name());
    }

}
