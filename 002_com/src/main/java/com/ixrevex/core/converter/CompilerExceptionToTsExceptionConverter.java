/*
 * Converts a CompilerException into a TsException by wrapping it in a new TsCompilerException, so
 * compile errors can be handled as TsException values.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.TsCompilerException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;

final class CompilerExceptionToTsExceptionConverter implements ObjectConverter<CompilerException, TsException> {
    @Override
    public TsException convert(final TsInterpreter interpreter, final CompilerException source) {
        return new TsCompilerException(source);
    }
}
