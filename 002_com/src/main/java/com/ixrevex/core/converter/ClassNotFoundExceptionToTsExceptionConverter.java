/*
 * Converts a Java ClassNotFoundException into a TsException by wrapping it in a new
 * TsClassNotFoundException.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsClassNotFoundException;
import com.ixrevex.core.lang.TsException;

final class ClassNotFoundExceptionToTsExceptionConverter implements ObjectConverter<ClassNotFoundException, TsException> {
    @Override
    public TsException convert(final TsInterpreter interpreter, final ClassNotFoundException source) {
        return new TsClassNotFoundException(source);
    }
}
