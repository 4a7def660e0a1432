/*
 * Base for loaders that turn a request, given as a file path or as a URL path, into a
 * TsFileResource. Callers fill a LoadFileResourceOptions and call loadFileResource. That method
 * resolves a URL path through the subclass's translateUrlPathToFileResourcePath and rejects
 * translated paths outside getRootDirectoryPath. Only then does it call the subclass's
 * _loadFileResource; subclasses can use _readFile to read a file's bytes.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import javax.annotation.Nullable;

import org.slf4j.Logger;

public abstract class FileResourceLoader {
    public static enum LoadFileResourceFlag {
        NO_CACHE;
    }




    public static final class LoadFileResourceFlags {
        private LoadFileResourceFlags() {

        }




        /**
         * DEFAULT is the empty set; NO_CACHE asks a caching loader to bypass its cache.
         */
        public static final ImmutableSet<LoadFileResourceFlag> DEFAULT = ImmutableSet.of();
        public static final ImmutableSet<LoadFileResourceFlag> NO_CACHE = ImmutableSet.of(LoadFileResourceFlag.NO_CACHE);

    }




    /**
     * Mutable builder passed through a load; setters return this for chaining. Either a path or a
     * URL path must be set before loading. When only the URL path is set, the load writes the
     * translated path back into these options.
     */
    public static final class LoadFileResourceOptions {
        public LoadFileResourceOptions(TsInterpreter interpreter)
        {
            this.interpreter = Preconditions.checkNotNull(interpreter);

            // The logger is taken once, from the interpreter's current logger when the options are
            // built, not at load time.
            logger = interpreter.getCurrentLogger();
        }



        public Optional<TsCharset> getDefaultCharset() {
            return (defaultCharset);
        }




        public FileResourceFactory getFactory() {
            return (factory);
        }




        public ImmutableSet<LoadFileResourceFlag> getFlags() {
            return (flags);
        }




        @SuppressWarnings("unused")
        public TsInterpreter getInterpreter() {
            return (interpreter);
        }




        public Logger getLogger() {
            return (logger);
        }




        public FileResourcePath getPath() {
            // Throws NullPointerException when no path has been set yet, for example before a URL
            // path is translated.
            return (Preconditions.checkNotNull(path));
        }




        public LoadFileResourceOptions setDefaultCharset(Optional<TsCharset> defaultCharset) {
            this.defaultCharset = Preconditions.checkNotNull(defaultCharset);
            return (this);
        }




        public LoadFileResourceOptions setDefaultCharset(TsCharset charset) {
            return (setDefaultCharset(Optional.of(charset)));
        }




        public LoadFileResourceOptions setFactory(FileResourceFactory factory) {
            this.factory = Preconditions.checkNotNull(factory);
            return (this);
        }




        public LoadFileResourceOptions setFlags(ImmutableSet<LoadFileResourceFlag> flags) {
            this.flags = Preconditions.checkNotNull(flags);
            return (this);
        }




        public LoadFileResourceOptions setPath(File path) throws FileNotFoundException {
            return (setPath(new FileResourcePath(path)));
        }




        public LoadFileResourceOptions setPath(FileResourcePath path) {
            this.path = Preconditions.checkNotNull(path);
            return (this);
        }




        public LoadFileResourceOptions setUrlPath(TsString urlPath) {
            this.urlPath = Preconditions.checkNotNull(urlPath);
            return (this);
        }




        @Override
        public String toString() {
            return (MoreObjects.toStringHelper(this)
                    .add("path", path)
                    .toString());
        }




        private Optional<TsCharset> defaultCharset = Optional.absent();
        /**
         * Defaults: no charset, SimpleFileResourceFactory, and no flags.
         */
        private FileResourceFactory factory = SimpleFileResourceFactory.getInstance();
        private ImmutableSet<LoadFileResourceFlag> flags = LoadFileResourceFlags.DEFAULT;
        private final TsInterpreter interpreter;
        private final Logger logger;
        @Nullable private TsString urlPath;
        @Nullable
        private FileResourcePath path;
    }




    protected static TsByteBuffer
    _readFile(Optional<TsCharset> defaultCharset, File filePath)
            throws FileNotFoundException {
        try(
                FileInputStream inputStream = new FileInputStream(filePath)
        ) {
            return (TsByteBuffer.readExcludingBom(defaultCharset, inputStream));
        } catch (FileNotFoundException e) {
            throw (e);
        } catch(IOException e) {
            throw (TsException.wrap(e));
        }
    }




    protected FileResourceLoader() {
    }




    public abstract File getRootDirectoryPath();




    public final TsFileResource loadFileResource(LoadFileResourceOptions options) throws FileNotFoundException {
        return (__loadFileResource(options));
    }




    public abstract FileResourcePath translateUrlPathToFileResourcePath(Logger logger, TsString urlPath);




    protected abstract TsFileResource _loadFileResource(LoadFileResourceOptions options) throws FileNotFoundException;




    @SuppressWarnings("ConstantConditions")
    private final TsFileResource __loadFileResource(LoadFileResourceOptions options) throws FileNotFoundException {
        // Reading the field directly avoids getPath's null check. The URL path is required only
        // when no file path was given.
        if(options.path == null) {
            Preconditions.checkState(options.urlPath != null);

            options.setPath(translateUrlPathToFileResourcePath(options.logger, options.urlPath));
        }

        // A path translated from a URL must lie under the root directory.
        if (options.getPath().getTranslatedUrlPath().isPresent()) {
            Path rootPath;
            Path parentFilePath;
            try {
                // Both paths are made absolute and normalized, so '..' segments are resolved on
                // the path text alone, without touching the file system.
                rootPath = getRootDirectoryPath().toPath().toAbsolutePath().normalize();
                parentFilePath = options.getPath().getOriginalFileSystemPath().toPath()
                        .toAbsolutePath().normalize().getParent();
            } catch (InvalidPathException e) {
                throw (new FileNotFoundException(e.getMessage()));
            }
            // Walks up from the file's parent until it meets the root. Example: with root
            // /srv/www, the file /srv/www/a/../b.html normalizes to parent /srv/www, which matches
            // at once. /srv/www/../etc/x gives /srv/etc, then /srv, then /, then null, so it is
            // rejected. A file equal to the root itself is rejected too, since only its parents
            // are compared.
            while (true) {
                if (parentFilePath == null) {
                    options.getLogger().warn(CoreLogMarkers.FILE_RESOURCE_LOADER,
                            "{} is not under the root {}",
                            options.getPath(),
                            getRootDirectoryPath());

                    throw (new FileNotFoundException());
                }

                if (parentFilePath.equals(rootPath)) {
                    break;
                } else {
                    parentFilePath = parentFilePath.getParent();
                }
            }
        }

        TsFileResource fileResource = _loadFileResource(options);

        options.getLogger().debug(CoreLogMarkers.FILE_RESOURCE_LOADER,
                "loadFileResource({}) -> {}", options, fileResource);

        return (fileResource);
    }




}
