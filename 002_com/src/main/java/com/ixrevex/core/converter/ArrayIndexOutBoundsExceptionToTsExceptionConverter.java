/*
 * Converts a Java ArrayIndexOutOfBoundsException into a TsException by wrapping it in a new
 * TsArrayIndexOutOfBoundsException.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsArrayIndexOutOfBoundsException;
import com.ixrevex.core.lang.TsException;

final class ArrayIndexOutBoundsExceptionToTsExceptionConverter implements ObjectConverter<ArrayIndexOutOfBoundsException, TsException> {
    @Override
    public TsException convert(final TsInterpreter interpreter, final ArrayIndexOutOfBoundsException source) {
        return new TsArrayIndexOutOfBoundsException(source);
    }
}
