/*
 * Compilable backed by a file resource. asString asks the resource for its data on every call. The
 * description is the file's original file-system path.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.io.TsFileResource;

public final class CompilableFileResource implements Compilable {
	public CompilableFileResource(final TsFileResource fileResource) {
		super();

		this.fileResource = Preconditions.checkNotNull(fileResource);
	}

	@Override
	public String asString() {
		return this.fileResource.getDataAsTsString().asString();
	}

	public TsFileResource getFileResource() {
		return this.fileResource;
	}

	@Override
	public String getShortDescription() {
		return this.fileResource.getPath().getOriginalFileSystemPath().toString();
	}

	//#region Private

	private final TsFileResource fileResource;

	//#endregion Private
}
