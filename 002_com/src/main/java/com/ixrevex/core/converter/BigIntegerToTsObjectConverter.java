/*
 * Converts a BigInteger into the interpreter's number object through TsNumber.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

import java.math.BigInteger;

final class BigIntegerToTsObjectConverter implements ObjectConverter<BigInteger, TsObject> {
    @Override
    public TsObject convert(final TsInterpreter interpreter, final BigInteger source) {
        return TsNumber.valueOf(source);
    }
}
