/*
 * In-memory file resource that holds bytes, modification time, path and web root, and decodes its
 * text form lazily on first request. Size and emptiness come from the byte buffer, and
 * getUnderlyingFileResource returns the instance itself.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;

import java.io.File;

import javax.annotation.Nullable;

public final class TsSimpleFileResource implements TsFileResource {

	public TsSimpleFileResource(
		final TsByteBuffer dataAsByteBuffer,
		final long lastModifiedTimestampMs,
		final FileResourcePath path,
		final File webRootDirectoryPath
	) {
		// Public callers cannot supply a precomputed string; it starts null and is filled in by
		// getDataAsTsString.
		this(dataAsByteBuffer, null, lastModifiedTimestampMs, path, webRootDirectoryPath);
	}

	private TsSimpleFileResource(
		final TsByteBuffer dataAsByteBuffer,
		@Nullable final TsString dataAsString,
		final long lastModifiedTimestampMs,
		final FileResourcePath path,
		final File webRootDirectoryPath
	) {
		this.data = Preconditions.checkNotNull(dataAsByteBuffer);
		this.dataAsTsString = dataAsString;
		this.lastModifiedTimestampMs = lastModifiedTimestampMs;
		this.path = Preconditions.checkNotNull(path);
		this.webRootDirectoryPath = Preconditions.checkNotNull(webRootDirectoryPath);
	}

	@Override
	public TsSimpleFileResource deepCopy() {
		// The copy shares the same byte buffer and carries over any string already decoded, so it
		// does not decode again.
		return new TsSimpleFileResource(data, dataAsTsString, lastModifiedTimestampMs, path, webRootDirectoryPath);
	}

	@Override
	public TsByteBuffer getData() {
		return data;
	}

	@Override
	public synchronized TsString getDataAsTsString() {
		// Decoding runs once under the object lock; a buffer with no charset is read as UTF-8, so
		// bytes C3 A9 become "é".
		if (dataAsTsString == null) {
			dataAsTsString = TsString.valueOf(new String(
				data.asArray(),
				data.getCharset().or(TsCharset.UTF_8).asCharset()
			));
		}
		return dataAsTsString;
	}

	@Override
	public long getLastModifiedTimestampMs() {
		return lastModifiedTimestampMs;
	}

	@Override
	public FileResourcePath getPath() {
		return path;
	}

	@Override
	public TsFileResource getUnderlyingFileResource() {
		return this;
	}

	@Override
	public File getWebRootDirectoryPath() {
		return webRootDirectoryPath;
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	@Override
	public TsSimpleFileResource copyOnAssignment() {
		// Same as deepCopy: a new instance that shares the data.
		return deepCopy();
	}

	@Override
	public int size() {
		return data.size();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("data.size", data.size())
			.add("path", path)
			.toString();
	}

	private final TsByteBuffer data;
	@Nullable
	private TsString dataAsTsString = null;
	private final long lastModifiedTimestampMs;
	private final FileResourcePath path;
	private final File webRootDirectoryPath;

}
