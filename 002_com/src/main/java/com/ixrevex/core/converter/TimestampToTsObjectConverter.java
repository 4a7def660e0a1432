/*
 * Converts a java.sql Timestamp to a TsObject by passing it to TsDateTime.valueOf and returning
 * the resulting date-time value.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.time.TsDateTime;

import java.sql.Timestamp;

final class TimestampToTsObjectConverter implements ObjectConverter<Timestamp, TsObject> {

    @Override
    public TsObject convert (final TsInterpreter interpreter, final Timestamp source) {
        return TsDateTime.valueOf(source);
    }

}
