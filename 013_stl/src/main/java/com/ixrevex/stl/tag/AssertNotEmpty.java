/*
 * Mirrors AssertEmpty: it fails with AssertionError when IfEmpty.isEmpty reports the value empty.
 * The lazy message is evaluated and joined only on failure. Without a message, the error reads the
 * value followed by "is empty".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AssertNotEmpty
        extends TsNativeMethodTag {

    AssertNotEmpty() {
        super(StlLogMarkers.ASSERTNOTEMPTY);
    }
    
    public void call(
            final TsInterpreter interpreter,
            final TsObject value,
            final @Lazy @Nullable TsObject message) {
        this._info(interpreter, "");
        if (IfEmpty.isEmpty(value)) {
            if (message != null) {
                throw new AssertionError(TsString.valueOf(interpreter.evalAndJoin(message)).asString());
            } else {
                throw new AssertionError(value + " is empty");
            }
        }
    }
}
