/*
 * Immutable value that pairs a NIO ByteBuffer with an optional charset, used as file data and as a
 * scripting value. Instances come only from the static wrap, read and readExcludingBom methods;
 * the BOM variants strip a detected byte order mark and record its charset. The nested archiver
 * writes the bytes and the charset name as tagged fields and rebuilds a buffer from them. equals
 * and hashCode use buffer contents plus charset, while case-insensitive comparison goes through a
 * string conversion.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.slf4j.Marker;

public final class TsByteBuffer implements TsImmutableObject<TsByteBuffer>, TsText {

	/**
	 * Archiver registered under id 63; field 1 holds the bytes and field 2 the charset name.
	 */
	private static final class TsByteBufferArchiver extends AbstractArchiver<TsByteBuffer> {
		private static final class FieldNumbers {
			public static final int BYTES = 1;
			public static final int CHARSET = 2;
		}
		@Override
		public int getId() {
			return 63;
		}
		@Override
		public TsByteBuffer unarchive(final ArchiveReader reader) {
			byte[] bytes = null;
			Optional<TsCharset> charset = Optional.absent();
			// Fields may arrive in any order, and unknown tags are skipped, so archives carrying
			// extra fields still read.
			while (!reader.isAtEnd()) {
				final int tag = reader.readTag();
				switch (ArchiveReader.getTagFieldNumber(tag)) {
					case FieldNumbers.BYTES:
						bytes = reader.readByteArray(tag);
						break;
					case FieldNumbers.CHARSET:
						// Charset.forName throws for unknown or unsupported names, and that
						// exception propagates out of unarchive.
						charset = Optional.of(TsCharset.valueOf(Charset.forName(reader.readString(tag))));
						break;
					default:
						reader.skipField(tag);
						break;
				}
			}
			// Bytes are required; a missing charset field just leaves the charset absent.
			if (bytes == null) {
				throw new TsArchiveIoException("missing bytes");
			}
			return new TsByteBuffer(ByteBuffer.wrap(bytes), charset);
		}
		@Override
		protected void _archive(final TsByteBuffer object, final ArchiveWriter writer) {
			writer.writeByteArray(FieldNumbers.BYTES, object.asArray());
			// The charset field is written only when present, matching the absent default on
			// unarchive.
			if (object.getCharset().isPresent()) {
				writer.writeString(FieldNumbers.CHARSET, object.getCharset().get().asCharset().name());
			}
		}
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	/**
	 * This method does not do any encoding or decoding.
	 */
	public static TsByteBuffer read(final InputStream inputStream) throws IOException {
		// Reads the stream to its end into a new array; no BOM is removed and no charset is
		// recorded.
		return TsByteBuffer.wrap(IOUtils.toByteArray(inputStream));
	}

	public static TsByteBuffer readExcludingBom(
		final Optional<TsCharset> defaultCharset,
		final InputStream inputStream
	) throws IOException {
		// BOMInputStream with default settings detects only a UTF-8 byte order mark and skips it
		// on read; closing it also closes the caller's stream.
		try (final BOMInputStream bomInputStream = new BOMInputStream(inputStream)) {
			final String bomCharsetName = bomInputStream.getBOMCharsetName();
			// When a BOM is found, its charset overrides defaultCharset; otherwise the default,
			// which may be absent, is kept.
			if (bomCharsetName != null) {
				return TsByteBuffer.wrap(
					IOUtils.toByteArray(bomInputStream),
					Optional.of(TsCharset.valueOf(Charset.forName(bomCharsetName)))
				);
			} else {
				return TsByteBuffer.wrap(IOUtils.toByteArray(bomInputStream), defaultCharset);
			}
		}
	}

	public static TsByteBuffer valueOf(final TsObject object) {
		if (object instanceof TsByteBuffer) {
			return (TsByteBuffer)object;
		} else {
			return object.to(TsByteBuffer.class);
		}
	}

	public static TsByteBuffer wrap(final byte[] buffer) {
		return TsByteBuffer.wrap(buffer, Optional.absent());
	}

	public static TsByteBuffer wrap(
		final byte[] buffer,
		final Optional<TsCharset> charset
	) {
		return TsByteBuffer.wrap(ByteBuffer.wrap(buffer), charset);
	}

	public static TsByteBuffer wrap(final byte[] buffer, final TsCharset charset) {
		// A null charset becomes absent through fromNullable.
		return TsByteBuffer.wrap(buffer, Optional.fromNullable(charset));
	}

	public static TsByteBuffer wrap(final ByteBuffer buffer) {
		return TsByteBuffer.wrap(buffer, Optional.absent());
	}

	public static TsByteBuffer wrap(final ByteBuffer buffer, final Optional<TsCharset> charset) {
		return new TsByteBuffer(buffer, charset);
	}

	public static TsByteBuffer wrapExcludingBom(final byte[] buffer) throws IOException {
		try (final BOMInputStream bomInputStream = new BOMInputStream(new ByteArrayInputStream(buffer))) {
			final String bomCharsetName = bomInputStream.getBOMCharsetName();
			if (bomCharsetName != null) {
				return TsByteBuffer.wrap(
					IOUtils.toByteArray(bomInputStream),
					Optional.of(TsCharset.valueOf(Charset.forName(bomCharsetName)))
				);
			} else {
				// Without a BOM the caller's array is wrapped as is, with no copy; with a BOM the
				// remaining bytes are copied into a new array.
				return TsByteBuffer.wrap(buffer);
			}
		}
	}

	private TsByteBuffer(final ByteBuffer buffer, final Optional<TsCharset> charset) {
		// Neither argument may be null; a missing charset is always Optional.absent, never null.
		this.buffer = Preconditions.checkNotNull(buffer);
		this.charset = Preconditions.checkNotNull(charset);
	}

	public byte[] asArray() {
		return buffer.array();
	}

	@Override
	public void bind(
		final TsPreparedStatement preparedStatement,
		final int parameterIndex,
		final int sqlType
	) {
		preparedStatement.setBytes(parameterIndex, this);
	}

	@Override
	public int compareToIgnoreCaseAndType(final TsObject other) {
		// This buffer is converted to a TsString first, so ordering follows string rules rather
		// than byte values.
		return TsString.valueOf(this).compareToIgnoreCaseAndType(other);
	}

	@Override
	public TsByteBuffer deepCopy() {
		// duplicate shares the same content but has its own position and limit.
		return new TsByteBuffer(
			buffer.duplicate(),
			charset // Charset is immutable, so no need to deep copy
		);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsByteBuffer)) {
			return false;
		}
		final TsByteBuffer other = (TsByteBuffer)obj;
		// ByteBuffer.equals compares the remaining bytes, so two buffers with equal bytes but
		// different charsets are still unequal at the next check.
		if (!buffer.equals(other.buffer)) {
			return false;
		}
		if (!charset.equals(other.charset)) {
			return false;
		}
		return true;
	}

	@Override
	public boolean equalsIgnoreCaseAndType(final TsObject other) {
		return TsString.valueOf(this).equalsIgnoreCaseAndType(other);
	}

	@Override
	public Archiver getArchiver() {
		return archiver;
	}

	public Optional<TsCharset> getCharset() {
		return charset;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + buffer.hashCode();
		result = prime * result + charset.hashCode();
		return result;
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	public TsByteBuffer replaceCharset(final Optional<TsCharset> charset) {
		// Shares the same ByteBuffer; only the charset label changes, and no bytes are re-encoded.
		return new TsByteBuffer(buffer, charset);
	}

	@Override
	public TsByteBuffer copyOnAssignment() {
		return new TsByteBuffer(
			buffer,
			charset // Charset is immutable, so no need to deep copy
		);
	}

	@Override
	public final int size() {
		// Size is the limit, so a wrapped 10-byte array reports 10.
		return buffer.limit();
	}

	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker) {
		// Only the size is logged, never the contents.
		return "(byte buffer size=" + size() + ")";
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.omitNullValues()
			.add("buffer", buffer)
			.add("charset", charset.orNull())
			.toString();
	}

	private static final Archiver archiver = new TsByteBufferArchiver();
	private final ByteBuffer buffer;
	private final Optional<TsCharset> charset;
	/**
	 * Zero-length buffer with no charset; isEmpty returns true for it.
	 */
	public static final TsByteBuffer EMPTY = wrap(new byte[0]);

}
