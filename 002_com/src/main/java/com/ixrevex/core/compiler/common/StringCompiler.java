/*
 * Adds plain-String entry points to Compiler. Each overload turns the text into a Compilable
 * through the subclass's _toCompilable and passes it on to compile(Logger, Compilable, listener).
 * The default warning listener is used when none is given.
 */
package com.ixrevex.core.compiler.common;

import org.slf4j.Logger;

/**
 * @param <CompilableT>
 *            что на входе
 * @param <CompiledObjectT>
 *            объект, требуемый клиенту.
 */
public abstract class StringCompiler<CompilableT extends Compilable, CompiledObjectT, WarningListenerT extends CompilerWarningListener>
        extends
        Compiler<CompilableT, CompiledObjectT, WarningListenerT> {

    public final CompiledObjectT compile(final Logger log, final String source) {
        return compile(log, _toCompilable(source), _getDefaultWarningListener());
    }

    public final CompiledObjectT compile(final Logger log, final String source,
            final WarningListenerT warningListener) {
        return compile(log, _toCompilable(source), warningListener);

    }

    protected abstract CompilableT _toCompilable(final String source);

}
