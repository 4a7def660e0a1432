/*
 * Renders every macro as the fixed text [MACRO]. The macro passed in is never read, and each call
 * returns the single TsString kept in RESULT.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.macro.TsMacro;

final class TsMacroToTsStringConverter implements ObjectConverter<TsMacro, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsMacro source
    ) {
        return RESULT;
    }

    private final TsString RESULT = TsString.valueOf("[MACRO]");

}
