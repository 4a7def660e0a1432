/*
 * Builds a file resource from the bytes read for a path, its modification time and the web root.
 */
package com.ixrevex.core.io;

import com.ixrevex.core.interpreter.TsInterpreter;

import java.io.File;

public interface FileResourceFactory {
    TsFileResource createFileResource(final TsByteBuffer data, final TsInterpreter interpreter, final long lastModifiedTimestampMs, FileResourcePath path,
                                      final File webRootDirectoryPath);
}
