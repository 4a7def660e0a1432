/*
 * Turns a date-time into a number by parsing its formatted string form, so the result depends on
 * format() producing text that TsNumber.valueOf accepts as numeric.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;

final class TsDateTimeToTsNumberConverter implements ObjectConverter<TsDateTime, TsNumber> {

    @Override
    public TsNumber convert(
        final TsInterpreter interpreter,
        final TsDateTime source
    ) {
        return TsNumber.valueOf(TsString.valueOf(source.format()));
    }

}
