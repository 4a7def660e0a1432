/*
 * Cache key for a file resource, built from an ordinary FileResourcePath plus the canonical
 * directory that holds the file. Keys compare and hash by that directory alone, so the cache can
 * drop every entry under one directory when it changes. Subclasses add the file itself to the
 * comparison.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.io.File;

public abstract class CachedFileResourcePath extends FileResourcePath {
    private final File canonicalFileSystemDirectoryPath;

    /**
     * Package-private, so only code in this package creates keys. The original and translated
     * paths are copied from the given path, so logging still shows what was requested.
     */
    CachedFileResourcePath(File canonicalFileSystemDirectoryPath, FileResourcePath fileResourcePath) {
        super(fileResourcePath.getOriginalFileSystemPath(), fileResourcePath.getTranslatedUrlPath());

        this.canonicalFileSystemDirectoryPath = Preconditions.checkNotNull(canonicalFileSystemDirectoryPath);
    }




    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return (true);
        }
        if (obj == null) {
            return (false);
        }
        if (!(obj instanceof CachedFileResourcePath)) {
            return (false);
        }
        CachedFileResourcePath other = (CachedFileResourcePath) obj;

        if (!canonicalFileSystemDirectoryPath.equals(other.canonicalFileSystemDirectoryPath)) {
            return (false);
        }
        return (true);
    }




    public final File getCanonicalFileSystemDirectoryPath() {
        return (canonicalFileSystemDirectoryPath);
    }




    @Override
    public int hashCode() {
        return (canonicalFileSystemDirectoryPath.hashCode());
    }




    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return (super._toStringHelper()
                .add("canonicalFileSystemDirectoryPath", canonicalFileSystemDirectoryPath));
    }




}
