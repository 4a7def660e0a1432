/*
 * Wraps a Java Exception for the interpreter: it rejects control-flow exceptions, logs the rest as
 * a warning and returns a TsUnsupportedJavaException built with the interpreter.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsUnsupportedJavaException;
import com.ixrevex.core.util.logging.CoreLogMarkers;

final class ExceptionToTsExceptionConverter implements ObjectConverter<Exception, TsException> {

    @Override
    public TsException convert(final TsInterpreter interpreter, final Exception source) {
        // A ControlFlowException makes checkArgument throw IllegalArgumentException, so such
        // exceptions are neither logged nor wrapped.
        Preconditions.checkArgument(!(source instanceof ControlFlowException));
        // Logged through the interpreter's current logger under the EXCEPTION marker, with the
        // exception passed as the final argument.
        interpreter.getCurrentLogger().warn(CoreLogMarkers.EXCEPTION, "wrapping unknown Java exception: ", source);
        return new TsUnsupportedJavaException(source, interpreter);
    }

}
