/*
 * Ends the current loop iteration by throwing ContinueException, which propagates out of the tag
 * to the loop code that catches it. The tag never returns normally.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ContinueException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @CONTINUE tag.
 */
final class Continue extends TsNullaryTag {
    /**
     * Constructs an instance of @CONTINUE tag.
     */
    Continue() {
        super(StlLogMarkers.CONTINUE);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        final ContinueException e = new ContinueException();

        // Logging happens before the throw, because nothing after the throw runs.
        _info(interpreter, "");

        throw e;
    }
}
