package com.ixrevex.core.compiler.common;

/**
 * @param <CompiledObjectT>
 *            объект, требуемый клиенту, для которого строим.
 */
public abstract class FileCompiler<CompiledObjectT, WarningListenerT extends CompilerWarningListener>
        extends
        Compiler<CompilableFileResource, CompiledObjectT, WarningListenerT> {
}
