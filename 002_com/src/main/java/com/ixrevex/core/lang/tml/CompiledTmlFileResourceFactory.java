/*
 * Singleton factory that turns a plain TML file resource into a compiled one: it builds a TML
 * compiler from the interpreter's registries, compiles the file using the interpreter's current
 * logger, and wraps the result together with the source resource.
 */
package com.ixrevex.core.lang.tml;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.CompiledFileResourceFactory;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.io.TsSimpleFileResource;

import javax.annotation.Nonnull;

public final class CompiledTmlFileResourceFactory
    extends CompiledFileResourceFactory
{

public static CompiledTmlFileResourceFactory getInstance()
{
    return instance;
}

/**
 * Private, so getInstance is the only way to reach the factory.
 */
private CompiledTmlFileResourceFactory()
{
}

@Nonnull
@Override
protected TsFileResource _compileFileResource(@Nonnull final TsSimpleFileResource fileResource,
                                              @Nonnull final TsInterpreter interpreter)
{
    // A new compiler is built on every call, so it sees the registries as they are at that moment.
    return new TsCompiledTmlFileResource(
        new TmlCompiler(interpreter.getRegistries())
            .compile(interpreter.getCurrentLogger(), new CompilableFileResource(fileResource)),
        fileResource);
}

private static final CompiledTmlFileResourceFactory instance = new CompiledTmlFileResourceFactory();

}
