package com.ixrevex.core.compiler.common;

import com.ixrevex.core.lang.TsException;

/**
 * Exception thrown when a named compiler is not found.
 */
public final class TsCompilerNotFoundException extends TsException
{
    /**
     * This is package-private, so only this package creates it. For the name "foo", the message
     * reads "foo compiler not found".
     */
    TsCompilerNotFoundException(final String compilerName)
    {
        super(compilerName + " compiler not found");
    }
}
