/*
 * Loads the file that a request URL path points to and runs it in the interpreter. The server
 * scope's file-resource loader finds the file, and a private factory compiles its bytes into an
 * executable resource, choosing the compiler by looking at the content. eval then takes the
 * compiled code: action-file code runs as it is, while TML code is first wrapped in a one-action
 * file scope. If running the code throws a TsException and the loader caches, the cached entry for
 * the file is invalidated before the exception is rethrown.
 */
package com.ixrevex.core.server;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;
import com.ixrevex.core.io.CachingFileResourceLoader;
import com.ixrevex.core.io.FileResourceFactory;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.FileResourcePath;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsCompiledFileResource;
import com.ixrevex.core.io.TsFileNotFoundException;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.io.TsSimpleFileResource;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.taf.TsAction;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.taf.TsActionScope;
import com.ixrevex.core.lang.taf.TsCompiledActionFileResource;
import com.ixrevex.core.lang.tml.TsCompiledTmlFileResource;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.logging.TsLogger;

import java.io.File;

/**
 * Provides a method for loading and interpreting a given in-web-root file-system path.
 */
public final class TsRequestLoader
  implements
    TsInterpretable
{
    
    /**
     * Stateless singleton factory that the loader calls with a file's raw bytes. It returns a
     * compiled resource whose type depends on what the content detector reports.
     */
    private static final class RequestLoaderFileResourceFactory
      implements
        FileResourceFactory
    {
        
        public static RequestLoaderFileResourceFactory getInstance()
        {
            return instance;
        }
        
        
        /**
         * Chooses the compiler from the detected content type, so a file's extension plays no part
         * in the choice; the compiled code and its source resource are returned together.
         */
        @Override
        public TsFileResource createFileResource(final TsByteBuffer data,
                                                 final TsInterpreter interpreter,
                                                 final long lastModifiedTimestampMs,
                                                 final FileResourcePath path,
                                                 final File webRootDirectoryPath)
        {
            // Detection works on the whole byte array of the file.
            final TafFileType tafFileType = TafFileTypeDetector.getInstance().detectTafFileType(data.asArray());
            switch ( tafFileType ) {
                case TAF:
                case PROTECTED_TAF:
                case RUN_ONLY_TAF:{
                    // The registry returns a generic compiler, so this unchecked cast assumes the
                    // "taf" entry compiles a CompilableFileResource into a TsObject; a compiler
                    // registered with other types would fail only at runtime.
                    @SuppressWarnings("unchecked")
                    final com.ixrevex.core.compiler.common.Compiler<CompilableFileResource,TsObject,?> tafCompiler = (com.ixrevex.core.compiler.common.Compiler<CompilableFileResource,TsObject,?>)interpreter.getRegistries().getCompilerRegistry().getCompiler("taf");
                    final TsSimpleFileResource file = new TsSimpleFileResource(data,
                                                                               lastModifiedTimestampMs,
                                                                               path,
                                                                               webRootDirectoryPath);
                    // Compile messages go to the interpreter's current logger.
                    final TsObject code = tafCompiler.compile(interpreter.getCurrentLogger(), new CompilableFileResource(file));
                    return new TsCompiledActionFileResource(code,
                                                            file);
                }
                case TCF:{
                    // Files detected as TCF are reported as not found rather than compiled, so
                    // they can never be run through a request.
                    throw new TsFileNotFoundException(".tcf files are not executable");
                }
                case UNKNOWN:{
                    // Any content not detected as one of the action-file kinds is treated as TML.
                    // Its bytes are first re-labelled with the TML charset from the current
                    // configuration stack and only then compiled.
                    final TsSimpleFileResource source = new TsSimpleFileResource(data.replaceCharset(Optional.of(interpreter.getCurrentScopeStack().getConfigurationStack().getTmlCharset())),
                                                                                 lastModifiedTimestampMs,
                                                                                 path,
                                                                                 webRootDirectoryPath);
                    final TsObject code = new TmlCompiler(interpreter.getRegistries()).compile(interpreter.getCurrentLogger(),
                                                                                               new CompilableFileResource(source));
                    return new TsCompiledTmlFileResource(code,
                                                         source);
                }
                default:{
                    // No detector result can reach this branch at present; it guards enum
                    // constants added later.
                    throw new java.lang.IllegalStateException();
                }
            }
        }
        
        private static final RequestLoaderFileResourceFactory instance = new RequestLoaderFileResourceFactory();
        
    }
    
    
    /**
     * Uses only the path part of the request URL; the query and other URL parts have no effect on
     * which file is loaded.
     */
    public TsRequestLoader(final TsRequest request)
    {
        this(request.getUrl().getPath());
    }
    public TsRequestLoader(final TsString requestUrlPath)
    {
        // A null path is rejected here, at construction, rather than later in eval.
        this.requestUrlPath = Preconditions.checkNotNull(requestUrlPath);
    }
    
    
    /**
     * Loads and compiles through the shared loader, then evaluates the result and returns whatever
     * the interpreter produces.
     */
    @Override public TsResults eval(final TsInterpreter interpreter)
    {
        final FileResourceLoader fileResourceLoader = TsServerScope.getFileResourceLoader(interpreter);
        
        final TsFileResource fileResource;
        try {
            // The options carry the interpreter, the URL path and this class's factory, so any
            // compiling the loader does goes through the factory above.
            fileResource = fileResourceLoader.loadFileResource(new FileResourceLoader.LoadFileResourceOptions(interpreter).setUrlPath(this.requestUrlPath).setFactory(RequestLoaderFileResourceFactory.getInstance()));
        }catch ( final java.io.FileNotFoundException e ) {
            // A missing file becomes a script-level not-found exception with status 404.
            throw new TsFileNotFoundException(e, 404, interpreter);
        }
        
        // Get the file-resource to execute:
        final TsCompiledFileResource underlyingFileResource = (TsCompiledFileResource) fileResource.getUnderlyingFileResource();
        // The cast assumes that the loader's underlying resource is always one of the compiled
        // resources the factory builds.
        final TsObject code;
        // Compiled TML has no action-file structure of its own, so it is wrapped as the single
        // action "TML File". The file gets no data sources, TsBoolean.FALSE, TsNumber.ZERO, and
        // its file-system path and web-root path.
        if ( underlyingFileResource instanceof TsCompiledTmlFileResource ) {
            code = new TsActionFileScope(new TsActionFile(new TsActionScope(new TsAction(underlyingFileResource.getCode(),
                                                                                         Optional.absent(),
                                                                                         Optional.absent(),
                                                                                         TML_ACTION_ID,
                                                                                         Optional.absent(),
                                                                                         Optional.absent()
                                                         )),
                                          TML_DATA_SOURCES,
                                          TsBoolean.FALSE,
                                          underlyingFileResource.getPath().getOriginalFileSystemPath().toPath(),
                                          TsNumber.ZERO,
                                          underlyingFileResource.getWebRootDirectoryPath().toPath()
                         )
            );
        } else {
            // Action-file code already has its full structure and is evaluated directly.
            code = underlyingFileResource.getCode();
        }
        
        // Eval:
        try {
            return interpreter.eval(code);
        }catch ( final ControlFlowException e ) {
            // Control-flow exceptions are rethrown unchanged and never cause cache invalidation.
            throw e;
        }catch ( final TsException e ) {
            // Only a caching loader holds compiled code between requests. Invalidating the failed
            // file's entry makes the next request load and compile it again; a non-caching loader
            // needs nothing here.
            if ( fileResourceLoader instanceof CachingFileResourceLoader ) {
                final TsLogger logger = interpreter.getCurrentLogger();
                ((CachingFileResourceLoader) fileResourceLoader).getCache().invalidate(fileResource.getPath(), logger);
            }
            // The original exception still reaches the caller after the cache is invalidated.
            throw e;
        }
    }
    
    
    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
                          .add("requestUrlPath", this.requestUrlPath)
                          .toString();
    }
    
    
    /**
     * The in-web-root URL path, fixed at construction; it is the only state eval reads from this
     * object.
     */
    private final TsString requestUrlPath;
    
    
    /**
     * Action id given to every wrapped TML file.
     */
    private static final TsString TML_ACTION_ID = TsString.valueOf("TML File");
    /**
     * Shared empty multimap of data sources for wrapped TML files, with case- and type-sensitive
     * keys and values.
     */
    private static final TsImmutableMultimap<TsString,TsDataSourceParameters> TML_DATA_SOURCES = TsImmutableMultimap.of(Optional.absent(),
                                                                                                                        Sensitivity.CASE_AND_TYPE_SENSITIVE,
                                                                                                                        TsString.class,
                                                                                                                        Sensitivity.CASE_AND_TYPE_SENSITIVE,
                                                                                                                        TsDataSourceParameters.class
                                                                                  );
}
