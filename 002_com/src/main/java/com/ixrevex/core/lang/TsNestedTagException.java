package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsInterpreter;

/**
 * A TS exception due to a tag being nested illegally.
 */
public final class TsNestedTagException extends TsException {

    /**
     * Raised when a tag appears inside another where nesting is not allowed.
     */
    public TsNestedTagException(final TsInterpreter interpreter, final String message) {
        super(interpreter, message);
    }
}
