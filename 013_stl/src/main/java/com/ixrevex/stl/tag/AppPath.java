/*
 * Answers every call with a warning that @APPPATH has been removed, together with an undefined
 * result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@Deprecated
final class AppPath extends TsNullaryTag {

    AppPath() {
        super(StlLogMarkers.APPPATH);
    }

    protected TsResults _call(final TsInterpreter interpreter) {
        _warn(interpreter, "@APPPATH has been removed.");
        // An undefined value is returned rather than an error being thrown, so the call itself
        // still completes.
        return TsUndefined.getInstance().asResults();
    }
}
