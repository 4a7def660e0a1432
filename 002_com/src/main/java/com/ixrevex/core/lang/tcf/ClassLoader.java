/*
 * Resolves a class spec string to a TsClass by trying lookups in a fixed order. The whole spec is
 * first tried as a file path. Otherwise it is split at its last colon into a file part and an
 * optional class name. With a name, the file is loaded by path or by name on the class path, and
 * the name is matched in it. Without a name, the spec is tried as a path, then as a file name on
 * the class path, then as a class name searched in every .tcf file on the class path. The instance
 * has no fields of its own, so one shared instance serves all callers.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.TsFileNotFoundException;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public final class ClassLoader
{
  public static ClassLoader getInstance( )
  {
    return instance;
  }

  /**
   * Every lookup that finds nothing ends in TsFileNotFoundException. The one exception is a file
   * that is found but lacks the named class, which throws TsClassNameNotFoundException.
   */
  public TsClass loadClass( final TsInterpreter interpreter,
                            final TsString classSpec )
  {
    // If the full spec opens as a compiled class file, its first class is returned. Colon
    // splitting happens only after this fails.
    TsImmutableOrderedList<TsClass> classFile = __loadClassFileByFilePath( interpreter, classSpec.asString( ) );
    if( classFile != null )
    {
      // TODO: check that class was the first defined explicitly in the file
      return classFile.get( 0 );
    }
    // Uses lastIndexOf, so only the text after the final colon is the class name. For example,
    // "a:b:Foo" gives file part "a:b" and class name "Foo".
    int classSpecColonIndex = classSpec.asString( ).lastIndexOf( ':' );
    String classSpecFirstPart;
    String classSpecSecondPart;
    if( classSpecColonIndex != -1 )
    {
      // A trailing colon, as in "a.tcf:", is rejected rather than read as a spec with no class
      // name.
      if( classSpecColonIndex + 1 == classSpec.asString( ).length( ) )
      {
        throw new TsFileNotFoundException( String.format( "class %s not found", classSpec.asString( ) ) );
      }
      classSpecFirstPart = classSpec.asString( ).substring( 0, classSpecColonIndex );
      classSpecSecondPart = classSpec.asString( ).substring( classSpecColonIndex + 1 );
      // A blank file part, as in ":Foo", makes "Foo" the whole spec with no class name. It then
      // goes through the path, file-name and class-name lookups.
      if( StringUtils.isBlank( classSpecFirstPart ) )
      {
        classSpecFirstPart = classSpecSecondPart;
        classSpecSecondPart = null;
      }
    }
    else
    {
      classSpecFirstPart = classSpec.asString( );
      classSpecSecondPart = null;
    }
    // Catches an empty or whitespace-only spec that has no colon.
    if( StringUtils.isBlank( classSpecFirstPart ) )
    {
      throw new TsFileNotFoundException( String.format( "class %s not found", classSpec.asString( ) ) );
    }
    if( classSpecSecondPart != null )
    {
      String pathOrFileName = classSpecFirstPart;
      String className = classSpecSecondPart;
      // The file part is tried as a direct path first, then as a file name searched on the class
      // path.
      TsImmutableOrderedList<TsClass> classFileInPath = __loadClassFileByFilePath( interpreter, pathOrFileName );
      if( classFileInPath == null )
      {
        classFileInPath = __loadClassFileByFileName( interpreter, pathOrFileName );
        if( classFileInPath == null )
        {
          throw new TsFileNotFoundException(String.format("class %s not found", classSpec.asString()));
        }
      }
      // Names match ignoring case, and the first match in the file's class order wins.
      for( TsClass tsClass : classFileInPath )
      {
        if( tsClass.getName( ).equalsIgnoreCase( className ) )
        {
          return tsClass;
        }
      }
      throw new TsClassNameNotFoundException( String.format( "class %s not found", classSpec.asString( ) ) );
    }
    // With no class name, a file found by path or by name yields its first class. Only when
    // neither file exists is every class path file searched for a class of that name.
    TsImmutableOrderedList<TsClass> classFileByPath = __loadClassFileByFilePath( interpreter, classSpecFirstPart );
    if( classFileByPath != null )
    {
      return classFileByPath.get( 0 );
    }
    TsImmutableOrderedList<TsClass> classFileByName = __loadClassFileByFileName( interpreter, classSpecFirstPart );
    if( classFileByName != null )
    {
      return classFileByName.get( 0 );
    }
    TsClass tsClass = __loadClassByClassName( interpreter, classSpecFirstPart );
    if( tsClass != null )
    {
      return tsClass;
    }
    throw new TsFileNotFoundException(String.format("class %s not found", classSpec.asString()));
  }

  /**
   * Walks the class path and lists each directory's files in sorted order. Each .tcf file is
   * compiled and the first class whose name equals className, ignoring case, is returned. Returns
   * null when there is no server scope or no match.
   */
  @Nullable
  private TsClass __loadClassByClassName( final TsInterpreter interpreter,
                                          final String className )
  {
    // TODO: share common part with LegacyClassFileLoader.loadClassFileChecked
    ClassPathWalker<TsClass> walker = new ClassPathWalker<TsClass>( interpreter );
    final TsLogger logger = walker.getLogger( );
    Optional<TsServerScope> serverScope = interpreter.getCurrentScopeStack( ).getScopeByType( TsServerScope.class );
    if( !serverScope.isPresent( ) )
    {
      logger.warn( CoreLogMarkers.CLASS_LOADER, "no file resource loader available" );
      return null;
    }
    final FileResourceLoader fileResourceLoader = serverScope.get( ).getFileResourceLoader( );

    return walker.walk
    (
      new ClassPathWalker.WalkCallback<TsClass>( )
      {
        @Override
        @Nullable
        public TsClass acceptClassPathDirectory( final File classPathDirectoryPath )
        {
          // File.listFiles returns null when the path is not a directory or cannot be read.
          File[] classFilePaths = classPathDirectoryPath.listFiles( );
          if( classFilePaths == null )
          {
            logger.debug( CoreLogMarkers.CLASS_LOADER, "{} on the class path could not be listed, ignoring", classPathDirectoryPath );
            return null;
          }
          if( classFilePaths.length == 0 )
          {
            logger.debug( CoreLogMarkers.CLASS_LOADER, "{} on the class path is empty, ignoring", classPathDirectoryPath );
            return null;
          }
          // Sorting fixes the order files are searched within a directory. A class name defined in
          // two files therefore resolves to the one whose path sorts first.
          Arrays.sort( classFilePaths );
          for( File classFilePath : classFilePaths )
          {
            // The extension is checked first, so only .tcf names reach the isFile check.
            if( !StringUtils.endsWithIgnoreCase( classFilePath.getName( ), ".tcf" ) )
            {
              logger.debug( CoreLogMarkers.CLASS_LOADER, "{} is not a .tcf, ignoring", classFilePath );
              continue;
            }
            if( !classFilePath.isFile( ) )
            {
              logger.debug( CoreLogMarkers.CLASS_LOADER, "{} is not a file", classFilePath );
              continue;
            }
            logger.debug( CoreLogMarkers.CLASS_LOADER, "loading classes from file {}", classFilePath );
            TsFileResource tcfSource;
            try
            {
              tcfSource =
                fileResourceLoader.loadFileResource
                  (
                    new FileResourceLoader.LoadFileResourceOptions( interpreter )
                      .setPath( classFilePath )
                      .setFactory( CompiledClassFileResourceFactory.getInstance( ) )
                  );
            }
            catch( FileNotFoundException e )
            {
              // Returning null here ends the search of this whole directory. The walker then moves
              // on to the next directory, skipping any remaining files in this one.
              logger.warn( CoreLogMarkers.CLASS_LOADER, "file {} could not be opened", classFilePath );
              return null;
            }
            // The cast relies on the resource having been built by
            // CompiledClassFileResourceFactory, which produces TsCompiledClassFileResource.
            TsImmutableOrderedList<TsClass> classes = ( (TsCompiledClassFileResource)
              tcfSource.getUnderlyingFileResource( ) ).getClasses( );
            logger.debug( CoreLogMarkers.CLASS_LOADER, "{} classes loaded from file {}",
              Integer.valueOf( classes.size( ) ), classFilePath );
            for( TsClass tsClass : classes )
            {
              if( tsClass.getName( ).equalsIgnoreCase( className ) )
              {
                // A non-null return stops the class path walk.
                return tsClass;
              }
            }
            logger.debug( CoreLogMarkers.CLASS_LOADER, "class {} not found in file {}", className, classFilePath );
          }
          logger.debug( CoreLogMarkers.CLASS_LOADER, "class {} not found in directory {}", className, classPathDirectoryPath );
          return null;
        }
      }
    );
  }

  /**
   * Searches the configured class path through LegacyClassFileLoader, with no override. Returns
   * null instead of throwing when the file is not found.
   */
  @Nullable
  private TsImmutableOrderedList<TsClass> __loadClassFileByFileName( final TsInterpreter interpreter,
                                                                     final String fileName )
  {
    try
    {
      return LegacyClassFileLoader.getInstance( )
        .loadClassFileChecked
        (
          interpreter,
          TsString.valueOf( fileName ),
          Optional.absent( )
        );
    }
    catch( FileNotFoundException e )
    {
      return null;
    }
  }

  /**
   * Loads filePath as a compiled class file and returns all classes it defines. Returns null when
   * there is no server scope or the file is not found.
   */
  @Nullable
  private TsImmutableOrderedList<TsClass> __loadClassFileByFilePath( final TsInterpreter interpreter,
                                                                     final String filePath )
  {
    Optional<TsServerScope> serverScope = interpreter.getCurrentScopeStack( ).getScopeByType( TsServerScope.class );
    if( !serverScope.isPresent( ) )
    {
      return null;
    }
    FileResourceLoader fileResourceLoader = serverScope.get( ).getFileResourceLoader( );
    TsFileResource tcfSource;
    try
    {
      tcfSource =
        fileResourceLoader.loadFileResource
        (
          new FileResourceLoader.LoadFileResourceOptions( interpreter )
            .setPath( new File( filePath ) )
            .setFactory( CompiledClassFileResourceFactory.getInstance( ) )
        );
    }
    catch( FileNotFoundException e )
    {
      return null;
    }
    return ( (TsCompiledClassFileResource) tcfSource.getUnderlyingFileResource( ) ).getClasses( );
  }

  /**
   * Created eagerly when the class is initialised and returned by getInstance.
   */
  private static final ClassLoader instance = new ClassLoader( );
}
