/*
 * Turns a boolean into a string by delegating to the boolean's own asNumberString method, which
 * decides the exact text.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsString;

final class TsBooleanToTsStringConverter implements ObjectConverter<TsBoolean, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsBoolean source
    ) {
        return source.asNumberString();
    }

}
