/*
 * Unwraps an InvocationTargetException from a reflective call. Instead of returning, convert
 * throws the result of TsException.wrap applied to the exception's underlying cause.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;

import java.lang.reflect.InvocationTargetException;

final class InvocationTargetExceptionToTsExceptionConverter
    implements ObjectConverter<InvocationTargetException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final InvocationTargetException source) {
        throw TsException.wrap(source.getCause());
    }

}
