/*
 * Provides a tag taking no arguments that signals a stop to the interpreter's control flow by
 * throwing StopException; it never returns a result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.StopException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Stop extends TsNullaryTag {

    Stop () {
        super(StlLogMarkers.STOP);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        throw new StopException();
    }

}
