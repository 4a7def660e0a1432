/*
 * Finds a class file by relative name in the class path directories and returns the classes
 * compiled from the first directory where it loads. Callers may replace the configured class path
 * with an override. The checked method reports a miss as FileNotFoundException. The unchecked
 * overloads rethrow that through TsException.wrap.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogger;

import java.io.File;
import java.io.FileNotFoundException;

import javax.annotation.Nullable;

public final class LegacyClassFileLoader
{
  public static LegacyClassFileLoader getInstance( )
  {
    return instance;
  }

  /**
   * Needs a TsServerScope on the current scope stack. Without one, it throws the same
   * FileNotFoundException type as a file that is not found.
   */
  public TsImmutableOrderedList<TsClass> loadClassFileChecked( final TsInterpreter interpreter,
                                                               final TsString classfile,
                                                               final Optional<TsImmutableOrderedList<TsCompiledTmlString>> overrideClassPath )
    throws FileNotFoundException
  {
    Optional<TsServerScope> serverScope = interpreter.getCurrentScopeStack( ).getScopeByType( TsServerScope.class );
    if( !serverScope.isPresent( ) )
    {
      throw new FileNotFoundException( "no file resource loader available" );
    }
    final FileResourceLoader fileResourceLoader = serverScope.get( ).getFileResourceLoader( );

    // An override replaces the configured class path entirely rather than adding to it.
    ClassPathWalker<TsImmutableOrderedList<TsClass>> walker =
      overrideClassPath.isPresent( )
        ? new ClassPathWalker<TsImmutableOrderedList<TsClass>>( overrideClassPath.get( ), interpreter )
        : new ClassPathWalker<TsImmutableOrderedList<TsClass>>( interpreter );
    final TsLogger logger = walker.getLogger( );

    TsImmutableOrderedList<TsClass> classes =
      walker.walk(
        new ClassPathWalker.WalkCallback<TsImmutableOrderedList<TsClass>>( )
        {
          @Override
          @Nullable
          public TsImmutableOrderedList<TsClass> acceptClassPathDirectory( final File classPathDirectoryPath )
          {
            // The file name is resolved against each visited directory. For example, "/lib" and
            // "util/a.tcf" give "/lib/util/a.tcf". With a "*" entry, every subdirectory is tried
            // the same way.
            logger.debug( CoreLogMarkers.CLASS_LOADER, "searching for {} in {}", classfile.asString( ), classPathDirectoryPath );
            TsFileResource tcfSource;
            try
            {
              tcfSource =
                fileResourceLoader.loadFileResource
                  (
                    new FileResourceLoader.LoadFileResourceOptions( interpreter )
                      .setPath( new File( classPathDirectoryPath, classfile.asString( ) ) )
                      .setFactory( CompiledClassFileResourceFactory.getInstance( ) )
                  );
            }
            catch( FileNotFoundException e )
            {
              logger.debug( CoreLogMarkers.CLASS_LOADER, "{} not found in {}", classfile.asString( ), classPathDirectoryPath );
              // Returning null makes the walker try the next directory.
              return null;
            }
            logger.debug( CoreLogMarkers.CLASS_LOADER, "{} found in {}", classfile.asString( ), classPathDirectoryPath );
            // The first directory where the file loads wins; copies in later directories are never
            // opened.
            return ( (TsCompiledClassFileResource) tcfSource.getUnderlyingFileResource( ) ).getClasses( );
          }
        }
      );

    if( classes != null )
    {
      return classes;
    }

    // Thrown without a message when no directory held the file.
    throw new FileNotFoundException( );
  }

  /**
   * Searches the configured class path.
   */
  public TsImmutableOrderedList<TsClass> loadClassFileUnchecked( final TsInterpreter interpreter,
                                                                 final TsString classfile )
  {
    return loadClassFileUnchecked( interpreter, classfile, Optional.<TsImmutableOrderedList<TsCompiledTmlString>>absent( ) );
  }

  public TsImmutableOrderedList<TsClass> loadClassFileUnchecked( final TsInterpreter interpreter,
                                                                 final TsString classfile,
                                                                 final Optional<TsImmutableOrderedList<TsCompiledTmlString>> overrideClassPath )
  {
    try
    {
      return loadClassFileChecked( interpreter, classfile, overrideClassPath );
    }
    catch( FileNotFoundException e )
    {
      // wrap's result is thrown from a method with no throws clause, so it is unchecked.
      throw TsException.wrap( e );
    }
  }

  private static final LegacyClassFileLoader instance = new LegacyClassFileLoader( );
}
