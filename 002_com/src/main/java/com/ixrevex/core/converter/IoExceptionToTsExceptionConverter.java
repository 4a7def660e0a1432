/*
 * Wraps an IOException in a TsIoException and returns it as a TsException. The interpreter is also
 * passed to the new exception's constructor.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.core.lang.TsException;

import java.io.IOException;

final class IoExceptionToTsExceptionConverter implements ObjectConverter<IOException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final IOException source) {
        return new TsIoException(source, interpreter);
    }

}
