/*
 * Maps a boolean to a number by picking one of two TsNumber constants: ONE when asBoolean() is
 * true, and ZERO otherwise.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;

final class TsBooleanToTsNumberConverter implements ObjectConverter<TsBoolean, TsNumber> {

    @Override
    public TsNumber convert(
        final TsInterpreter interpreter,
        final TsBoolean source
    ) {
        return source.asBoolean() ? TsNumber.ONE : TsNumber.ZERO;
    }

}
