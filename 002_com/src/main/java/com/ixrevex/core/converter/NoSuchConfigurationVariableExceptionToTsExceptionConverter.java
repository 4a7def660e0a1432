/*
 * Turns the interpreter's NoSuchConfigurationVariableException into its script-level counterpart,
 * TsNoSuchConfigurationVariableException, built around the source exception. The result is
 * returned as a TsException rather than thrown.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.configuration.TsNoSuchConfigurationVariableException;
import com.ixrevex.core.lang.TsException;

final class NoSuchConfigurationVariableExceptionToTsExceptionConverter
    implements ObjectConverter<NoSuchConfigurationVariableException, TsException> {

    @Override
    public TsException convert (TsInterpreter interpreter, final NoSuchConfigurationVariableException source) {
        return new TsNoSuchConfigurationVariableException(source);
    }

}
