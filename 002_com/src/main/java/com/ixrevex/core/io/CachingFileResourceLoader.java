/*
 * Puts a FileResourceCache in front of another loader. Path translation and the root directory
 * come from the wrapped loader, so the root check in loadFileResource uses its root. Loads then go
 * through the cache unless the options carry NO_CACHE.
 */
package com.ixrevex.core.io;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.File;
import java.io.FileNotFoundException;

import org.slf4j.Logger;

public final class CachingFileResourceLoader extends FileResourceLoader {
    private final FileResourceCache cache;
    private final FileResourceLoader underlyingFileResourceLoader;




    public CachingFileResourceLoader(FileResourceCache cache, FileResourceLoader underlyingFileResourceLoader) {
        this.cache = Preconditions.checkNotNull(cache);
        this.underlyingFileResourceLoader = Preconditions.checkNotNull(underlyingFileResourceLoader);
    }




    public FileResourceCache getCache() {
        return (cache);
    }




    @Override
    public File getRootDirectoryPath() {
        return (underlyingFileResourceLoader.getRootDirectoryPath());
    }




    public FileResourceLoader getUnderlyingFileResourceLoader() {
        return (underlyingFileResourceLoader);
    }




    @Override
    public FileResourcePath translateUrlPathToFileResourcePath(Logger logger, TsString urlPath) {
        return (underlyingFileResourceLoader.translateUrlPathToFileResourcePath(logger, urlPath));
    }




    @Override
    protected TsFileResource _loadFileResource(LoadFileResourceOptions options) throws FileNotFoundException {
        // NO_CACHE skips the cache entirely, neither reading nor filling it. It calls the wrapped
        // loader's protected step directly because this loader's loadFileResource has already
        // resolved and checked the path.
        if(options.getFlags().contains(LoadFileResourceFlag.NO_CACHE)) {
            options.getLogger().info(CoreLogMarkers.FILE_RESOURCE_CACHE,
                    "no-cache on {}, loading from underlying", options.getPath());
            return (underlyingFileResourceLoader._loadFileResource(options));
        }

        // A miss or a cached missing file comes back as FileNotFoundException from the cache, so
        // only hits reach touch.
        TsCachedFileResource cachedFileResource = cache.get(options, underlyingFileResourceLoader);
        cachedFileResource.touch();

        return (cachedFileResource);
    }




}
