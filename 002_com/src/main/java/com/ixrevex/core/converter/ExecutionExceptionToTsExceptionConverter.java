/*
 * Converts an ExecutionException by dropping the wrapper and wrapping only its cause as a
 * TsException.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;

import java.util.concurrent.ExecutionException;

final class ExecutionExceptionToTsExceptionConverter implements ObjectConverter<ExecutionException, TsException> {

    @Override
    public TsException convert(final TsInterpreter interpreter, final ExecutionException source) {
        // Only the cause reaches TsException.wrap, so the ExecutionException's own message and
        // stack trace are not carried over.
        return TsException.wrap(source.getCause());
    }

}
