/*
 * Encodes objects into the protobuf wire format that ArchiveReader decodes. The public constructor
 * starts a top-level archive with a four-byte version header. writeTsObject archives each nested
 * Archivable into a separate child writer, prefixed with its archiver id, and embeds the child's
 * bytes as a length-delimited field. The top-level writer and all its children share one stack of
 * the objects being written, which is how reference cycles are detected. Call flush to obtain the
 * encoded bytes.
 */
package com.ixrevex.core.archiver;

import com.google.common.base.Preconditions;
import com.google.protobuf.CodedOutputStream;
import com.ixrevex.core.CoreVersion;
import com.ixrevex.core.Version;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Stack;

public final class ArchiveWriter {

    public ArchiveWriter() {
        final Version coreVersion = CoreVersion.getInstance();
        // Each version part is limited to 0..127 so the byte cast below stays non-negative; for
        // example, a minor version of 200 fails this check instead of being stored as the byte
        // -56.
        Preconditions.checkState(coreVersion.getMajorVersion() >= 0 && coreVersion.getMajorVersion() <= 127);
        Preconditions.checkState(coreVersion.getMinorVersion() >= 0 && coreVersion.getMinorVersion() <= 127);
        Preconditions.checkState(coreVersion.getMaintenanceVersion() >= 0 && coreVersion.getMaintenanceVersion() <= 127);
        // The fourth byte is always zero, and ArchiveReader skips it.
        final byte[] packedArchiveVersion = { (byte)coreVersion.getMajorVersion(), (byte)coreVersion.getMinorVersion(), (byte)coreVersion.getMaintenanceVersion(), (byte)0 };

        byteArrayOutputStream = new ByteArrayOutputStream();
        codedOutputStream = CodedOutputStream.newInstance(byteArrayOutputStream);
        try { codedOutputStream.writeRawBytes(packedArchiveVersion); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        writingTsObjectStack = new Stack<>();
    }

    /**
     * Child writer for one nested object: it has no version header, only the archiver id as an
     * untagged varint, which ArchiveReader reads back to choose the archiver.
     */
    private ArchiveWriter(final int typeId, final Stack<TsObject> writingTsObjectStack) {
        byteArrayOutputStream = new ByteArrayOutputStream();
        codedOutputStream = CodedOutputStream.newInstance(byteArrayOutputStream);
        try { codedOutputStream.writeUInt32NoTag(typeId); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        this.writingTsObjectStack = Preconditions.checkNotNull(writingTsObjectStack);
    }

    public byte[] flush() {
        // CodedOutputStream buffers internally, so it is flushed before the underlying stream is
        // copied; otherwise trailing fields could be missing from the result.
        try { codedOutputStream.flush(); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        return byteArrayOutputStream.toByteArray();
    }

    public ArchiveWriter writeBoolean(final int fieldNumber, final boolean value) {
        try { codedOutputStream.writeBool(fieldNumber, value); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        return this;
    }

    public ArchiveWriter writeByteArray(final int fieldNumber, final byte[] value) {
        try { codedOutputStream.writeByteArray(fieldNumber, value); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        return this;
    }

    public ArchiveWriter writeSInt64(final int fieldNumber, final long value) {
        try { codedOutputStream.writeSInt64(fieldNumber, value); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        return this;
    }

    public ArchiveWriter writeString(final int fieldNumber, final String value) {
        try { codedOutputStream.writeString(fieldNumber, value); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        return this;
    }

    public ArchiveWriter writeTsObject(final int fieldNumber, final TsObject tsObject) {
        // Cycle detection compares by identity against every ancestor on the shared stack: writing
        // A, whose archiver writes B, whose archiver writes A again, finds A on the stack [A, B]
        // and throws. The same object written twice as siblings is allowed, because it is popped
        // after each write.
        for (final TsObject writingTsObject : writingTsObjectStack) {
            if (writingTsObject == tsObject) {
                throw new TsArchiveIoException("detected infinite recursion writing object "+tsObject);
            }
        }
        writingTsObjectStack.push(tsObject);

        if (tsObject instanceof Archivable) {

            final Archiver archiver = ((Archivable)tsObject).getArchiver();
            // The child shares the stack, so nested writes see the full chain of ancestors.
            final ArchiveWriter subArchiveWriter = new ArchiveWriter(archiver.getId(), writingTsObjectStack);
            archiver.archive(tsObject, subArchiveWriter);
            final byte[] subArchiveByteArray = subArchiveWriter.flush();
            writeByteArray(fieldNumber, subArchiveByteArray);

        } else {
            throw new TsArchiveIoException("no archiver for "+tsObject.getClass().getCanonicalName());
        }

        // Confirms the archiver left the stack as it found it before this object is popped.
        Preconditions.checkState(writingTsObjectStack.peek() == tsObject, tsObject);
        writingTsObjectStack.pop();

        return this;
    }

    /**
     * Stores the canonical class name, which readTsObjectType loads back by name.
     */
    public ArchiveWriter writeTsObjectType(final int fieldNumber, final Class<? extends TsObject> tsObjectClass) {
        return writeString(fieldNumber, tsObjectClass.getCanonicalName());
    }

    public ArchiveWriter writeUInt32(final int fieldNumber, final int value) {
        try { codedOutputStream.writeUInt32(fieldNumber, value); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        return this;
    }

    public ArchiveWriter writeUInt64(final int fieldNumber, final long value) {
        try { codedOutputStream.writeUInt64(fieldNumber, value); } catch (@SuppressWarnings("SpellCheckingInspection") final IOException ioe) { throw new TsArchiveIoException(ioe); }
        return this;
    }

    private final ByteArrayOutputStream byteArrayOutputStream;
    private final CodedOutputStream codedOutputStream;
    private final Stack<TsObject> writingTsObjectStack;
}
