/*
 * Turns a plain file resource into a compiled action file resource. It runs the resource through
 * the compiler given at construction, logs to the interpreter's current logger, and pairs the
 * compiled code with the source resource.
 */
package com.ixrevex.core.lang.taf;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.CompiledFileResourceFactory;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.io.TsSimpleFileResource;
import com.ixrevex.core.lang.TsObject;

/**
 * Instantiating the compiled action file resource factory.
 */
public final class CompiledActionFileResourceFactory extends CompiledFileResourceFactory {
    /**
     * Held for the factory's lifetime and reused on each compile call.
     */
    private final com.ixrevex.core.compiler.common.Compiler<CompilableFileResource, TsObject, ?> tafCompiler;


    /**
     * Instantiates a compiled action file resource factory.
     *
     * @param tafCompiler the custom action file compiler
     */
    public CompiledActionFileResourceFactory(
            final com.ixrevex.core.compiler.common.Compiler<CompilableFileResource, TsObject, ?> tafCompiler) {
        // Fails fast on a null compiler.
        this.tafCompiler = Preconditions.checkNotNull(tafCompiler);
    }


    @Override
    protected TsFileResource _compileFileResource(final TsSimpleFileResource fileResource,
                                                  final TsInterpreter interpreter) {
        // The source resource is kept as the underlying resource of the result.
        return new TsCompiledActionFileResource(tafCompiler.compile(interpreter.getCurrentLogger(),
                                                                    new CompilableFileResource(fileResource)),
                                                fileResource);
    }
}
