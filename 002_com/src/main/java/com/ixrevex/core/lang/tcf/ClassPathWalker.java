/*
 * Visits class path directories in order for a caller-supplied callback and stops at the first
 * non-null result. Each class path entry is evaluated once at construction to a directory string.
 * walk then passes each existing directory to the callback. An entry ending in "*" instead visits
 * that directory and all its subdirectories depth-first, parents before children. The logger is
 * taken from the interpreter at construction and exposed so callbacks log to the same place.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public final class ClassPathWalker<T>
{
  /**
   * Unevaluated entries, kept only so getClassPathString can show each entry beside its value.
   */
  private final TsImmutableOrderedList<TsCompiledTmlString> classPath;

  /**
   * Same index order as classPath. Evaluated once here, so a walker keeps the values from
   * construction time.
   */
  private final List<String> evaldClassPath;

  private final TsLogger logger;

  public ClassPathWalker( final TsImmutableOrderedList<TsCompiledTmlString> classPath,
                          final TsInterpreter interpreter )
  {
    this.classPath = Preconditions.checkNotNull( classPath );
    logger = interpreter.getCurrentLogger( );

    evaldClassPath = new ArrayList<String>( classPath.size( ) );
    for( TsCompiledTmlString classPathEntry : classPath )
    {
      evaldClassPath.add( TsString.valueOf( interpreter.evalAndJoin( classPathEntry.getCode( ) ) ).asString( ) );
    }
  }

  public ClassPathWalker( final TsInterpreter interpreter )
  {
    // Uses the class path of the current configuration stack.
    this( interpreter.getCurrentScopeStack( ).getConfigurationStack( ).getClassPath( ), interpreter );
  }

  /**
   * Produces "entry=value" pairs joined by ';'. For example, entries "a" and "b" evaluating to
   * "/x" and "/y" give "a=/x;b=/y". An empty class path gives "".
   */
  public String getClassPathString( )
  {
    StringBuilder classPathStringBuilder = new StringBuilder( );
    for( int classPathI = 0; classPathI < classPath.size( ); classPathI++ )
    {
      if( classPathI > 0 )
      {
        classPathStringBuilder.append( ';' );
      }
      classPathStringBuilder.append( classPath.get( classPathI ).asString( ) );
      classPathStringBuilder.append( '=' );
      classPathStringBuilder.append( evaldClassPath.get( classPathI ) );
    }
    return classPathStringBuilder.toString( );
  }

  public TsLogger getLogger( )
  {
    return logger;
  }

  @Nullable
  public T walk( final WalkCallback<T> callback )
  {
    for( String evaldClassPath : this.evaldClassPath )
    {
      T result;
      if( evaldClassPath.endsWith( "*" ) )
      {
        result = __walkRecursive( callback, new File( evaldClassPath.substring( 0, evaldClassPath.length( ) - 1 ) ) );
        if( result != null )
        {
          return result;
        }
        continue;
      }
      // An entry without "*" offers only that one directory and never descends.
      result = __acceptClassPathDirectory( callback, new File( evaldClassPath ) );
      if( result != null )
      {
        return result;
      }
    }
    return null;
  }

  @Nullable
  private T __acceptClassPathDirectory( final WalkCallback<T> callback,
                                        final File classPathDirectoryPath )
  {
    // Missing paths and plain files are skipped and logged at debug level, not reported as errors.
    if( !classPathDirectoryPath.isDirectory( ) )
    {
      logger.debug( CoreLogMarkers.CLASS_LOADER, "{} on the class path is not a directory, ignoring", classPathDirectoryPath );
      return null;
    }
    logger.debug( CoreLogMarkers.CLASS_LOADER, "found {} directory on the class path", classPathDirectoryPath );
    return callback.acceptClassPathDirectory( classPathDirectoryPath );
  }

  @Nullable
  private T __walkRecursive( final WalkCallback<T> callback,
                             final File classPathDirectoryPath )
  {
    // TODO: handle symlinks. What about looped symlinks?
    // TODO: optimization: require prefix at the specified path when recursing to next levels

    if( !classPathDirectoryPath.isDirectory( ) )
    {
      logger.debug( CoreLogMarkers.CLASS_LOADER, "{} on the class path is not a directory, ignoring", classPathDirectoryPath );
      return null;
    }

    // Pre-order: the callback sees a directory before any of its subdirectories, so a result in a
    // parent beats one deeper down.
    T result = __acceptClassPathDirectory( callback, classPathDirectoryPath );
    if( result != null )
    {
      return result;
    }


    // listFiles gives no guaranteed order, so sibling subdirectories are visited in whatever order
    // the file system returns.
    File[] classPathSubdirectoryPaths = classPathDirectoryPath.listFiles( );
    if( classPathSubdirectoryPaths == null )
    {
      logger.debug( CoreLogMarkers.CLASS_LOADER, "{} on the class path could not be listed, ignoring", classPathDirectoryPath );
      return null;
    }
    if( classPathSubdirectoryPaths.length == 0 )
    {
      logger.debug( CoreLogMarkers.CLASS_LOADER, "{} on the class path is empty, ignoring", classPathDirectoryPath );
      return null;
    }

    logger.debug( CoreLogMarkers.CLASS_LOADER, "recursing into {} on the class path", classPathDirectoryPath );

    for( File classPathSubdirectoryPath : classPathSubdirectoryPaths )
    {
      // Only subdirectories are recursed into; files are left to the callback.
      if( classPathSubdirectoryPath.isDirectory( ) )
      {
        result = __walkRecursive( callback, classPathSubdirectoryPath );
        if( result != null )
        {
          return result;
        }
      }
    }

    return null;
  }

  /**
   * Return null to continue the walk. Any non-null value stops it and becomes walk's result.
   */
  public static interface WalkCallback<T>
  {
    T acceptClassPathDirectory( final File classPathDirectoryPath );
  }
}
