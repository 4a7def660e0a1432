/*
 * Renders every function as the fixed text [FUNCTION]. The function passed in is never read, and
 * each call returns the one TsString held in the RESULT field.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.function.TsFunction;

final class TsFunctionToTsStringConverter implements ObjectConverter<TsFunction, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsFunction source
    ) {
        return RESULT;
    }

    private final TsString RESULT = TsString.valueOf("[FUNCTION]");

}
