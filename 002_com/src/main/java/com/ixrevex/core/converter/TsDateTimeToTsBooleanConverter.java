/*
 * Treats every date-time as true: the value is never inspected, so any date-time passed in
 * converts to TsBoolean.TRUE.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.time.TsDateTime;

final class TsDateTimeToTsBooleanConverter implements ObjectConverter<TsDateTime, TsBoolean> {

    @Override
    public TsBoolean convert(
        final TsInterpreter interpreter,
        final TsDateTime source
    ) {
        return TsBoolean.TRUE;
    }

}
