/*
 * Passes when two lazily given expressions produce equal results, or failing that equal joined
 * text, and otherwise throws AssertionError.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AssertEquals
        extends TsNativeMethodTag {

    AssertEquals() {
        super(StlLogMarkers.ASSERTEQUALS);
    }
    
    public void call(
            final TsInterpreter interpreter,
            final @Lazy TsObject left,
            final @Lazy TsObject right,
            final @Lazy @Nullable TsObject message) {
        // Left is evaluated before right, so any side effects happen in that order, and both run
        // even when the assertion passes.
        final TsResults leftResults = interpreter.eval(left);
        final TsResults rightResults = interpreter.eval(right);
        
        this._info(interpreter, "");
        
        if (leftResults.equals(rightResults)) {
            return;
        }
        
        // Second check: results that differ as objects still pass when their joined strings match
        // exactly, including case.
        final TsString leftResultsJoined = TsString.valueOf(leftResults.join());
        final TsString rightResultsJoined = TsString.valueOf(rightResults.join());
        if (leftResultsJoined.asString().equals(rightResultsJoined.asString())) {
            return;
        }
        
        if (message != null) {
            // The message is evaluated only here, on failure; without it the error reads the left
            // text, " != ", then the right text.
            throw new AssertionError(TsString.valueOf(interpreter.eval(message).join()).asString());
        } else {
            throw new AssertionError(leftResultsJoined.asString() + " != " + rightResultsJoined.asString());
        }
    }
}
