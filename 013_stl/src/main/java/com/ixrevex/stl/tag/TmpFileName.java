/*
 * Returns the canonical path of a temporary file name. File.createTempFile makes a new file in the
 * default temp directory, with the class's simple name as prefix and, because the suffix is null,
 * ".tmp" as suffix. The file is then deleted, so only the path is returned.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

import java.io.File;
import java.io.IOException;

/**
 * TMPFILENAME
 */
final class TmpFileName
        extends TsNullaryTag {

    TmpFileName() {
        super(StlLogMarkers.TMPFILENAME);
    }

    @Override
    public TsResults _call(final TsInterpreter interpreter) {
        try {
            final File tempFile = File.createTempFile(getClass().getSimpleName(), null);
            tempFile.delete();
            return TsResults.of(
                    TsString.valueOf(tempFile.getCanonicalPath().toString()));
        } catch (final IOException e) {
            // I/O failures are rethrown wrapped in TsException.
            throw TsException.wrap(e);
        }
    }

}
