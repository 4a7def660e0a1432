/*
 * Does nothing except log a warning that reloading configuration is unsupported, and returns
 * undefined so the tag yields no value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * @deprecated this is no longer supported.
 */
@Deprecated
final class ReloadConfig extends TsNullaryTag {

    ReloadConfig() {
        super(StlLogMarkers.RELOADCONFIG);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        _warn(interpreter, "RELOADCONFIG is no longer supported. Please restart your IxreVex Server to reload global settings.");
        return TsUndefined.getInstance().asResults();
    }
}
