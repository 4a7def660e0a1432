package com.ixrevex.core.archiver;

/**
 * An {@link Archiver} for objects of a single type.
 *
 * @param <T> Archived type
 */
public abstract class AbstractArchiver<T> implements Archiver {

    @Override
    public final void archive(final Object object, ArchiveWriter archiveWriter) {
        // The cast is unchecked, so a wrong type fails with ClassCastException inside _archive,
        // not here.
        _archive((T)object, archiveWriter);
    }

    @Override
    public abstract T unarchive(ArchiveReader archiveReader);

    protected abstract void _archive(T t, ArchiveWriter archiveWriter);
}
