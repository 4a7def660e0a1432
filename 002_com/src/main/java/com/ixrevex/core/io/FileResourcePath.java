/*
 * Immutable pair of the file system path to load and, when the request began as a URL, the URL
 * path it was translated from. The loader checks only paths with a translated URL against its root
 * directory. Equality is left to Object identity, so the cache converts these into
 * CachedFileResourcePath keys before lookup.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;

import java.io.File;

public class FileResourcePath {
    private final File originalFileSystemPath;
    private final Optional<TsString> translatedUrlPath;




    public FileResourcePath(File originalFileSystemPath) {
        this(originalFileSystemPath, Optional.<TsString>absent());
    }




    public FileResourcePath(File originalFileSystemPath, TsString translatedUrlPath) {
        this(originalFileSystemPath, Optional.of(translatedUrlPath));
    }




    protected FileResourcePath(File originalFileSystemPath, Optional<TsString> translatedUrlPath) {
        this.originalFileSystemPath = Preconditions.checkNotNull(originalFileSystemPath);
        this.translatedUrlPath = Preconditions.checkNotNull(translatedUrlPath);
    }




    public final File getOriginalFileSystemPath() {
        return (originalFileSystemPath);
    }




    public final Optional<TsString> getTranslatedUrlPath() {
        return (translatedUrlPath);
    }




    /**
     * Final so every subclass prints the same way; subclasses add fields by overriding
     * _toStringHelper and calling super.
     */
    @Override
    public final String toString() {
        return (_toStringHelper().toString());
    }




    protected MoreObjects.ToStringHelper _toStringHelper() {
        // omitNullValues drops translatedUrlPath when it is absent, since orNull yields null.
        return (MoreObjects.toStringHelper(this).omitNullValues()
                .add("originalFileSystemPath", originalFileSystemPath)
                .add("translatedUrlPath", translatedUrlPath.orNull())
        );
    }




}
