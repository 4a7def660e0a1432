/*
 * Singleton factory that turns a plain file resource into a TsCompiledClassFileResource. It
 * compiles the file with the compiler registered as "tcf", evaluates the compiled object to get
 * the list of classes, and pairs that list with the source resource.
 */
package com.ixrevex.core.lang.tcf;

import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.common.Compiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.CompiledFileResourceFactory;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.io.TsSimpleFileResource;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsImmutableOrderedList;

public final class CompiledClassFileResourceFactory extends CompiledFileResourceFactory
{
  private CompiledClassFileResourceFactory( )
  {
  }

  public static CompiledClassFileResourceFactory getInstance( )
  {
    return instance;
  }

  @Override
  protected TsFileResource _compileFileResource( final TsSimpleFileResource fileResource,
                                                 final TsInterpreter interpreter )
  {
    // The cast assumes the "tcf" compiler accepts a CompilableFileResource and produces a
    // TsObject.
    Compiler<CompilableFileResource, TsObject, ?> tcfCompiler =
      (Compiler<CompilableFileResource, TsObject, ?>)
        interpreter.getRegistries( ).getCompilerRegistry( ).getCompiler( "tcf" );
    TsObject tcfSourceCompiled = tcfCompiler.compile( interpreter.getCurrentLogger( ),
      new CompilableFileResource( fileResource ) );
    // The classes come from evaluating the compiled code, not from compilation alone. The result
    // is cast without a check to a list of TsClass.
    @SuppressWarnings("unchecked")
    TsImmutableOrderedList<TsClass> classes = (TsImmutableOrderedList<TsClass>)
      interpreter.eval( tcfSourceCompiled ).join( );
    return new TsCompiledClassFileResource( classes, fileResource );
  }

  private static final CompiledClassFileResourceFactory instance = new CompiledClassFileResourceFactory( );
}
