/*
 * Converts a date-time formatter to text by asking it for its pattern in strptime notation, so the
 * result is a format specification rather than a formatted date.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.format.TsDateTimeFormatter;

final class TsDateTimeFormatterToTsStringConverter implements ObjectConverter<TsDateTimeFormatter, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsDateTimeFormatter source
    ) {
        return source.asStrptimeFormat();
    }

}
