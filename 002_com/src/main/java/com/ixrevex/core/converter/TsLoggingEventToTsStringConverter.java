/*
 * Converts a logging event to text by wrapping the event's Java toString() result in a TsString,
 * so that method alone decides the text.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.TsLoggingEvent;

final class TsLoggingEventToTsStringConverter implements ObjectConverter<TsLoggingEvent, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsLoggingEvent source
    ) {
        return TsString.valueOf(source.toString());
    }

}
