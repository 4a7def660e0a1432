/*
 * Converts a log level to text by returning the TsString from its getName accessor unchanged, so
 * the level's name is its string form.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.TsLogLevel;

final class TsLogLevelToTsStringConverter implements ObjectConverter<TsLogLevel, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsLogLevel source
    ) {
        return source.getName();
    }

}
