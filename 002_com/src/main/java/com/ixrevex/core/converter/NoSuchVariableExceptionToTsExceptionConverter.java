/*
 * Turns a NoSuchVariableException from scope lookup into its script-level counterpart,
 * TsNoSuchVariableException, built around the source. The result is returned as a TsException
 * rather than thrown.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.TsNoSuchVariableException;
import com.ixrevex.core.lang.TsException;

final class NoSuchVariableExceptionToTsExceptionConverter
    implements ObjectConverter<NoSuchVariableException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final NoSuchVariableException source) {
        return new TsNoSuchVariableException(source);
    }

}
