/*
 * First wraps the raw bytes, timestamp and paths in a TsSimpleFileResource, then hands it, with
 * the interpreter, to a subclass that turns it into a compiled resource; the final method keeps
 * that order fixed.
 */
package com.ixrevex.core.io;

import com.ixrevex.core.interpreter.TsInterpreter;

import java.io.File;

public abstract class CompiledFileResourceFactory implements FileResourceFactory {
    @Override
    public final TsFileResource createFileResource(TsByteBuffer data, TsInterpreter interpreter,
                                                   long lastModifiedTimestampMs, FileResourcePath path,
                                                   File webRootDirectoryPath) {
        return(
                _compileFileResource(
                        new TsSimpleFileResource(data, lastModifiedTimestampMs, path, webRootDirectoryPath),
                        interpreter)
        );
    }




    protected abstract TsFileResource _compileFileResource(
            TsSimpleFileResource fileResource, TsInterpreter runningInterpreter);




}
