package com.ixrevex.core.archiver;

/**
 * An {@link Archiver} serializes objects to and from a compact binary format.
 */
public interface Archiver {

    /**
     * Written into every nested archive and used to pick the reader, so it must be unique and
     * stable across versions.
     */
    int getId();

    void archive(Object object, ArchiveWriter archiveWriter);

    Object unarchive(ArchiveReader archiveReader);
}
