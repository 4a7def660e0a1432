/*
 * Runs a block as a counting loop by evaluating a TsForLoopScope and returns the results that
 * scope produces.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsForLoopScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class For extends TsNativeMethodTag {

    For() {
        super(StlLogMarkers.FOR);
    }

    @MultiReturn
    public TsResults call(
        final TsInterpreter interpreter,
        @Nullable
            final TsObject start,
        @Nullable
            final TsObject stop,
        @Nullable
            final TsObject step,
        @com.ixrevex.core.lang.native_.annotation.Block
            final TsBlock _block) {

        // Each given bound is converted with intValue; a missing start or step defaults to 1 and a
        // missing stop to 0. The constructor takes start, step, stop in that order, unlike the
        // parameter order of call.
        return interpreter.eval(new TsForLoopScope(
            _block,
            start != null ? TsNumber.valueOf(start).intValue(): 1,
            step != null ? TsNumber.valueOf(step).intValue() : 1,
            stop != null ? TsNumber.valueOf(stop).intValue() : 0
        ));
    }
}
