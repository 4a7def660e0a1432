/*
 * Converts a Java UnsupportedOperationException into a TsUnsupportedOperationException that wraps
 * it.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsUnsupportedOperationException;

final class UnsupportedOperationExceptionToTsExceptionConverter implements ObjectConverter<UnsupportedOperationException,TsException>
    {
    @Override
    public TsException convert(
            final TsInterpreter interpreter,
            final UnsupportedOperationException source)
        {
        // Unlike the unchecked-execution converter, this returns the result rather than throwing
        // it, and the original exception is passed in as its source.
        return new TsUnsupportedOperationException(source);
        }
    }
