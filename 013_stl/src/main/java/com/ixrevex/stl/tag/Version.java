/*
 * Implements a nullary tag that returns the core version string, building the result on the first
 * call and reusing the cached value afterwards.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.CoreVersion;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Version extends TsNullaryTag {

    Version() { super(StlLogMarkers.VERSION); }

    /**
     * The null check and the assignment both run inside this synchronized method, so the version
     * string is read once and then served from the cache.
     */
    public synchronized TsResults _call(final TsInterpreter interpreter) {
        _info(interpreter, "");
        if (null == results) {
            results = TsResults.of(TsString.valueOf(CoreVersion.getInstance().getString()));
        }
        return results;
    }

    /**
     * Static cache, null until the first call fills it.
     */
    private static TsResults results = null;
}
