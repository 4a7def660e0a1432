/*
 * Converts a BigDecimal into the interpreter's number object through TsNumber.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

import java.math.BigDecimal;

final class BigDecimalToTsObjectConverter implements ObjectConverter<BigDecimal, TsObject> {
    @Override
    public TsObject convert(final TsInterpreter interpreter, final BigDecimal source) {
        return TsNumber.valueOf(source);
    }
}
