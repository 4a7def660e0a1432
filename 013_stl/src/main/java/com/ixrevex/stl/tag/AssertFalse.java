/*
 * Throws AssertionError when the expression, converted with TsBoolean.valueOf, is true. The
 * expression is not marked lazy, so it arrives already computed. The message is lazy and runs only
 * on failure, and the default text is the expression's text followed by "is true".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AssertFalse
        extends TsNativeMethodTag {

    AssertFalse() {
        super(StlLogMarkers.ASSERTFALSE);
    }
    
    public void call(
            final TsInterpreter interpreter,
            final TsObject expr,
            final @Lazy @Nullable TsObject message) {
        this._info(interpreter, "");
        if (TsBoolean.valueOf(expr).asBoolean()) {
            if (message != null) {
                throw new AssertionError(TsString.valueOf(interpreter.evalAndJoin(message)).asString());
            } else {
                throw new AssertionError(TsString.valueOf(expr).asString() + " is true");
            }
        }
    }
}
