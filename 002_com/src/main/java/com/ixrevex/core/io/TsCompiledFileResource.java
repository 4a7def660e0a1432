package com.ixrevex.core.io;

import com.ixrevex.core.lang.TsObject;

public abstract class TsCompiledFileResource extends TsForwardingFileResource {

	public TsCompiledFileResource(final TsFileResource underlyingFileResource) {
		super(underlyingFileResource);
	}

	public abstract TsObject getCode();

	/**
	 * Returns this instance rather than the wrapped file resource.
	 */
	@Override
	public final TsFileResource getUnderlyingFileResource() {
		return this;
	}

}
