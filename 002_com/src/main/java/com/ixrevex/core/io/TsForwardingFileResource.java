/*
 * Base for wrappers that forward data, text, timestamp, path, web root and size queries to another
 * file resource. These forwarders are final, so subclasses vary only copying, printing and
 * getUnderlyingFileResource.
 */
package com.ixrevex.core.io;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;

import java.io.File;

abstract class TsForwardingFileResource implements TsFileResource {

	TsForwardingFileResource(final TsFileResource underlyingFileResource) {
		// The delegate must be non-null and never changes.
		this.delegate = Preconditions.checkNotNull(underlyingFileResource);
	}

	@Override
	public final TsByteBuffer getData() {
		return delegate.getData();
	}

	@Override
	public final TsString getDataAsTsString() {
		return delegate.getDataAsTsString();
	}

	@Override
	public final long getLastModifiedTimestampMs() {
		return delegate.getLastModifiedTimestampMs();
	}

	@Override
	public final FileResourcePath getPath() {
		return delegate.getPath();
	}

	@Override
	public final File getWebRootDirectoryPath() {
		return delegate.getWebRootDirectoryPath();
	}

	@Override
	public final boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public final int size() {
		return delegate.size();
	}

	/**
	 * Gives subclasses the wrapped resource for copying and printing.
	 */
	protected final TsFileResource _delegate() {
		return delegate;
	}

	private final TsFileResource delegate;

}
