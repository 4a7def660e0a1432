/*
 * Throws AssertionError when IfEmpty.isEmpty reports that the value is not empty. The message is
 * lazy and is evaluated and joined only when the assertion fails. Without a message, the error
 * text is the value followed by "is not empty".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AssertEmpty
        extends TsNativeMethodTag {

    AssertEmpty() {
        super(StlLogMarkers.ASSERTEMPTY);
    }
    
    public void call(
            final TsInterpreter interpreter,
            final TsObject value,
            final @Lazy @Nullable TsObject message) {
        this._info(interpreter, "");
        if (!IfEmpty.isEmpty(value)) {
            if (message != null) {
                throw new AssertionError(TsString.valueOf(interpreter.evalAndJoin(message)).asString());
            } else {
                throw new AssertionError(value + " is not empty");
            }
        }
    }
}
