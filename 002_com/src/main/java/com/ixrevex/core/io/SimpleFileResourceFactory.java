/*
 * Single shared factory that builds plain file resources holding the bytes, timestamp, path and
 * web root; it does not use the interpreter argument.
 */
package com.ixrevex.core.io;

import com.ixrevex.core.interpreter.TsInterpreter;

import java.io.File;

public final class SimpleFileResourceFactory implements FileResourceFactory {

	public static SimpleFileResourceFactory getInstance() {
		return instance;
	}

	private SimpleFileResourceFactory() {}

	@Override
	public TsFileResource createFileResource(
		final TsByteBuffer data,
		final TsInterpreter interpreter,
		final long lastModifiedTimestampMs,
		final FileResourcePath path,
		final File webRootDirectoryPath
	) {
		return new TsSimpleFileResource(data, lastModifiedTimestampMs, path, webRootDirectoryPath);
	}

	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static final SimpleFileResourceFactory instance = new SimpleFileResourceFactory();

}
