/*
 * Reduces archiving of a TsObject subtype to a string round trip: subclasses convert the object to
 * a string and back, while this class writes the string at field 1 and reads it from the given
 * field.
 */
package com.ixrevex.core.archiver;

import com.ixrevex.core.lang.TsObject;

public abstract class AbstractStringArchiver<TsObjectT extends TsObject> extends SingleFieldArchiver<TsObjectT> {

    @Override
    public final void _archive(final TsObjectT tsObject, final ArchiveWriter archiveWriter) {
        archiveWriter.writeString(1, _archive(tsObject));
    }

    protected abstract String _archive(final TsObjectT tsObject);

    @Override
    protected final TsObjectT _unarchive(final ArchiveReader archiveReader, final int archiveFieldNumber) {
        return _unarchive(archiveReader.readString(archiveFieldNumber));
    }

    protected abstract TsObjectT _unarchive(final String archivedString);
}
