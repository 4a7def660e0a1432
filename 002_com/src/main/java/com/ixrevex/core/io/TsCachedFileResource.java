/*
 * Wraps a file resource and records a last access time, set at construction and refreshed by
 * touch(). All data accessors forward to the wrapped resource.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;

public final class TsCachedFileResource extends TsForwardingFileResource {

	TsCachedFileResource(final TsFileResource underlyingFileResource) {
		super(underlyingFileResource);
	}

	@Override
	public TsCachedFileResource deepCopy() {
		// The new wrapper holds a deep copy of the delegate, and its access time restarts at now
		// instead of being copied.
		return new TsCachedFileResource(_delegate().deepCopy());
	}

	public long getLastAccessTimeMillis() {
		return lastAccessTimeMillis;
	}

	@Override
	public TsFileResource getUnderlyingFileResource() {
		return _delegate().getUnderlyingFileResource();
	}

	@Override
	public TsCachedFileResource copyOnAssignment() {
		// The delegate is shared, but the access time still restarts at now.
		return new TsCachedFileResource(_delegate());
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("underlyingFileResource", _delegate())
			.add("lastAccessTimeMillis", lastAccessTimeMillis)
			.toString();
	}

	public void touch() {
		lastAccessTimeMillis = System.currentTimeMillis();
	}

	private long lastAccessTimeMillis = System.currentTimeMillis();

}
