/*
 * Turns a date-time into a string using its own format() output, which is the same text that the
 * date-time-to-number converter parses.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;

final class TsDateTimeToTsStringConverter implements ObjectConverter<TsDateTime, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsDateTime source
    ) {
        return TsString.valueOf(source.format());
    }

}
