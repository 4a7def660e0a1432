/*
 * Decodes archives in the protobuf wire format that ArchiveWriter produces: a four-byte version
 * header, then tagged fields that callers walk with readTag, the typed read methods and skipField
 * until isAtEnd. A nested object is a length-delimited blob whose first varint is an archiver id.
 * The id is resolved through the registries' ArchiverRegistry, and the blob goes to that archiver
 * through a child reader that shares the parent's version and registries. An unknown archiver id
 * yields TsUndefined and an unknown class name yields TsObject, each with a warning, while I/O
 * errors and type mismatches raise TsArchiveIoException.
 */
package com.ixrevex.core.archiver;

import com.google.common.base.Preconditions;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;
import com.ixrevex.core.Registries;
import com.ixrevex.core.Version;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsUndefined;

import java.io.IOException;

import javax.annotation.Nullable;

public final class ArchiveReader {

    /**
     * Extracts the field number from a tag returned by readTag, so callers can dispatch on it.
     */
    public static int getTagFieldNumber(final int tag) { return WireFormat.getTagFieldNumber(tag); }

    public ArchiveReader(final byte[] byteArray, final Registries registries) {
        codedInputStream = CodedInputStream.newInstance(byteArray);
        final byte[] packedArchiveVersion;
        // ArchiveWriter writes a four-byte header; only the first three bytes become major, minor
        // and maintenance, and the fourth is consumed but ignored. An array shorter than four
        // bytes fails here with TsArchiveIoException.
        try { packedArchiveVersion = codedInputStream.readRawBytes(4); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        archiveVersion = new Version(packedArchiveVersion[0], packedArchiveVersion[1], packedArchiveVersion[2], 0);
        this.registries = Preconditions.checkNotNull(registries);
    }

    /**
     * Child reader for a nested object: it has no header of its own and inherits the parent's
     * version, so archivers at any depth see the outermost archive's version.
     */
    private ArchiveReader(final Version archiveVersion, final CodedInputStream codedInputStream, final Registries registries) {
        this.archiveVersion = Preconditions.checkNotNull(archiveVersion);
        this.codedInputStream = Preconditions.checkNotNull(codedInputStream);
        this.registries = Preconditions.checkNotNull(registries);
    }

    public Version getArchiveVersion() { return archiveVersion; }

    public Registries getRegistries() { return registries; }

    public boolean isAtEnd() {
        try { return codedInputStream.isAtEnd(); } catch (final IOException ioe) { throw new TsIoException(ioe); }
    }

    /**
     * Like the other primitive reads, this consumes only the value at the current position; the
     * field number argument is not consulted, so the caller must already have consumed the tag
     * with readTag.
     */
    public boolean readBoolean(final int fieldNumber) {
        try { return codedInputStream.readBool(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
    }

    public byte[] readByteArray(final int fieldNumber) {
        try { return codedInputStream.readByteArray(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
    }

    public long readSInt64(final int fieldNumber) {
        try { return codedInputStream.readSInt64(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
    }

    public String readString(final int fieldNumber) {
        try { return codedInputStream.readString(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
    }

    public int readTag() {
        try { return codedInputStream.readTag(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
    }

    /**
     * An unknown archiver id yields TsUndefined, so an archive holding objects from unregistered
     * archivers can still be read; a decoded value that is not a TsObject raises
     * TsArchiveIoException.
     */
    public TsObject readTsObject(final int fieldNumber) {
        Object object = __readObjectNullable(fieldNumber);

        if (object == null) {
            return TsUndefined.getInstance();
        }

        if (object instanceof TsObject) {
            return (TsObject)object;
        }

        throw new TsArchiveIoException(String.format("expected %s, got %s", TsObject.class.getCanonicalName(), object.getClass().getCanonicalName()));
    }

    /**
     * An unknown id is turned into TsUndefined before the type check, so the call succeeds only
     * when tsObjectType accepts TsUndefined; for example, asking for a concrete subtype when the
     * id is unregistered throws TsArchiveIoException.
     */
    public <TsObjectT extends TsObject> TsObjectT readTsObject(final int fieldNumber, final Class<TsObjectT> tsObjectType) {
        Object object = __readObjectNullable(fieldNumber);
        if (object == null) {
            object = TsUndefined.getInstance();
        }
        return __checkObjectType(object, tsObjectType);
    }

    /**
     * Reads a class canonical name written by writeTsObjectType; a name that cannot be loaded, or
     * that names a class outside TsObject, falls back to TsObject.class with a warning.
     */
    public Class<? extends TsObject> readTsObjectType(final int fieldNumber) {
        final String serializedClassCanonicalName = readString(fieldNumber);
        try {
            final Class<?> serializedClass = Class.forName(serializedClassCanonicalName);
            if (TsObject.class.isAssignableFrom(serializedClass)) {
                //noinspection unchecked
                return (Class<? extends TsObject>)serializedClass;
            } else {
                TsInterpreter.getCurrentLoggerStatic().warn("serialized class canonical name {} is not a TsObject subclass, returning TsObject", serializedClassCanonicalName);
                return TsObject.class;
            }
        } catch (final ClassNotFoundException cnfe) {
            TsInterpreter.getCurrentLoggerStatic().warn("unknown serialized class canonical name {}, returning TsObject", serializedClassCanonicalName);
            return TsObject.class;
        }
    }

    public int readUInt32(final int fieldNumber) {
        try { return codedInputStream.readUInt32(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
    }

    public void skipField(final int tag) {
        try { codedInputStream.skipField(tag); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
    }

    /**
     * Casts only after an isInstance check, so a mismatch becomes TsArchiveIoException here
     * instead of a ClassCastException at the caller.
     */
    private <T> T __checkObjectType(final Object object, final Class<T> tType) {
        if (!tType.isInstance(object)) {
            throw new TsArchiveIoException(String.format("expected %s, got %s", tType.getCanonicalName(), object.getClass().getCanonicalName()));
        }
        return (T)object;
    }

    @Nullable
    private Object __readObjectNullable(final int fieldNumber) {
        final byte[] archiveBytes;
        // Reading the whole blob first moves the outer stream past the nested object whatever
        // happens next, so an unknown id can return null without misaligning later reads of the
        // outer stream.
        try { archiveBytes = codedInputStream.readByteArray(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }

        final CodedInputStream subCodedInputStream = CodedInputStream.newInstance(archiveBytes);
        final int serializationId;
        // The blob starts with the archiver id as an untagged varint, matching the private
        // ArchiveWriter constructor; the object's own fields follow it.
        try { serializationId = subCodedInputStream.readUInt32(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }

        final Archiver archiver;
        try {
            archiver = registries.getArchiverRegistry().getArchiverById(serializationId);
        } catch (@SuppressWarnings("SpellCheckingInspection") final NoSuchArchiverException nsae) {
            TsInterpreter.getCurrentLoggerStatic().warn("no archiver for {}, skipping {} bytes:", serializationId, archiveBytes.length);
            return null;
        }

        // The child reader starts just after the id, so the archiver reads only its own fields.
        return archiver.unarchive(new ArchiveReader(archiveVersion, subCodedInputStream, registries));
    }

    private final Version archiveVersion;
    private final CodedInputStream codedInputStream;
    private final Registries registries;
}
