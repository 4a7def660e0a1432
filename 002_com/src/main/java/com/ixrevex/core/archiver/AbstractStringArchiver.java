package com.ixrevex.core.archiver;

import com.ixrevex.core.lang.TsObject;

public abstract class AbstractStringArchiver<TsObjectT extends TsObject> extends SingleFieldArchiver<TsObjectT> {

    @Override
    public final void _archive(final TsObjectT tsObject, final ArchiveWriter archiveWriter) {
        // Written as the one field that SingleFieldArchiver.unarchive looks for before it calls
        // _unarchive.
        archiveWriter.writeString(FIELD_NUMBER, _archive(tsObject));
    }

    protected abstract String _archive(final TsObjectT tsObject);

    @Override
    protected final TsObjectT _unarchive(final ArchiveReader archiveReader, final int tag) {
        // The string is read in place; the tag is not checked against the stream.
        return _unarchive(archiveReader.readString(tag));
    }

    /**
     * Must rebuild exactly what _archive(TsObjectT) produced for the same object.
     */
    protected abstract TsObjectT _unarchive(final String archivedString);
}
