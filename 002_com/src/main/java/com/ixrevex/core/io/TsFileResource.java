/*
 * Contract for a loaded file: raw bytes, decoded text, modification time, path and web root, with
 * size and emptiness from TsSizeable. getUnderlyingFileResource lets wrappers report which
 * resource stands beneath them.
 */
package com.ixrevex.core.io;

import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;

import java.io.File;

public interface TsFileResource extends TsImmutableObject<TsFileResource>, TsSizeable {

	@Override
	TsFileResource deepCopy();

	TsByteBuffer getData();

	TsString getDataAsTsString();

	long getLastModifiedTimestampMs();

	FileResourcePath getPath();

	TsFileResource getUnderlyingFileResource();

	File getWebRootDirectoryPath();

	@Override
	TsFileResource copyOnAssignment();

}
