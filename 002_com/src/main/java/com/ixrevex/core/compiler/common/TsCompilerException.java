/*
 * Turns a compiler error into a language-level exception whose message is the error's formatted
 * message, passing the original error along as well.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

/**
 * Exception with a compile error.
 */
public final class TsCompilerException extends TsException
{
    public TsCompilerException(final CompilerException e)
    {
        super(e, TsString.valueOf(e.getFormattedMessage()));
    }
}
