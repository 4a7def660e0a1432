/*
 * Converts a java.time DateTimeException into the interpreter's TsDateTimeException by wrapping
 * it.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.time.TsDateTimeException;

import java.time.DateTimeException;

final class DateTimeExceptionToTsDateTimeExceptionConverter implements ObjectConverter<DateTimeException, TsException> {

    @Override
    public TsException convert(final TsInterpreter interpreter, final DateTimeException source) {
        // The interpreter argument is unused; only the source exception reaches the constructor.
        return new TsDateTimeException(source);
    }

}
