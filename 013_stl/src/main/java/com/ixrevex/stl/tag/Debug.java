/*
 * Evaluates its required block only when the interpreter runs with the DEBUG flag, logging whether
 * debug is on. Without the flag the block is skipped entirely and empty results are returned.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsLocalScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.tml.TsNullaryRequiredBlockTag;
import com.ixrevex.stl.StlLogMarkers;

final class Debug extends TsNullaryRequiredBlockTag {
    Debug() {
        super(StlLogMarkers.DEBUG);
    }
    
    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final TsBlock _block) {
        if (!interpreter.getFlags().contains(TsInterpreter.Flag.DEBUG)) {
            _info(interpreter, "Debug is off");
            return TsResults.of();
        }
        _info(interpreter, "Debug is on");
        // The block is evaluated inside a fresh local scope rather than directly in the caller's
        // scope, and its results are returned.
        return interpreter.eval(new TsLocalScope() {
            @Override
            protected TsResults _eval(final TsInterpreter interpreter) {
                return interpreter.eval((TsInterpretable) _block);
            }
        });
    }
}
