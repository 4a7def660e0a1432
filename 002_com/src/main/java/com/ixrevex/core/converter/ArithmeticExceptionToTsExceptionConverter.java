/*
 * Converts a Java ArithmeticException into a TsException by wrapping it in a new
 * TsArithmeticException.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsArithmeticException;
import com.ixrevex.core.lang.TsException;

final class ArithmeticExceptionToTsExceptionConverter implements ObjectConverter<ArithmeticException, TsException> {
    @Override
    public TsException convert(final TsInterpreter interpreter, final ArithmeticException source) {
        return new TsArithmeticException(source);
    }
}
