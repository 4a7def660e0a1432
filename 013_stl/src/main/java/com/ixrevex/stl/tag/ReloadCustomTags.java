/*
 * Logs a warning that reloading custom tags is unsupported and returns undefined; no tags are
 * reloaded.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@Deprecated
final class ReloadCustomTags extends TsNullaryTag {

    ReloadCustomTags() {
        super(StlLogMarkers.RELOADCUSTOMTAGS);
    }


    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        _warn(interpreter, "RELOADCUSTOMTAGS is not supported, ignoring");
        return TsUndefined.getInstance().asResults();
    }
}
