/*
 * Implements the deprecated @CUSTOMTAGS tag as a no-op: calling it logs a warning that the tag is
 * ignored and returns nothing.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * {@code @CUSTOMTAGS} is no longer supported.
 */
@Deprecated
final class CustomTags extends TsNativeMethodTag {
    CustomTags() {
        super(StlLogMarkers.CUSTOMTAGS);
    }
    
    public void call(final TsInterpreter interpreter) {
        _warn(interpreter, "CUSTOMTAGS is not supported, ignoring");
    }
}
