/*
 * Keeps the @CONFIGPATH tag callable while doing no work: each call logs a warning that the tag is
 * removed and yields undefined.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @CONFIGPATH tag.
 */
@Deprecated
final class ConfigPath extends TsNullaryTag {
    /**
     * Constructs an instance of @CONFIGPATH tag.
     */
    ConfigPath() {
        super(StlLogMarkers.CONFIGPATH);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        // This is only a warning, not an error, so scripts that use the tag keep running.
        _warn(interpreter, "@CONFIGPATH has been removed.");

        return TsUndefined.getInstance().asResults();
    }
}
