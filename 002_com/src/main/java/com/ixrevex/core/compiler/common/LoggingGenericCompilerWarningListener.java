/*
 * Reports compiler warnings by logging them at warn level under the compiler-warning marker,
 * together with the offending node's position and a problem excerpt; a single shared instance is
 * exposed through getInstance.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.slf4j.Logger;
import org.slf4j.Marker;

public class LoggingGenericCompilerWarningListener implements GenericCompilerWarningListener {

    public static LoggingGenericCompilerWarningListener getInstance() {
        return instance;
    }

    @Override
    public void warn(final CstNode cstNode, final String message) {
        _warn(cstNode, CoreLogMarkers.COMPILER_WARNING, message);
    }

    protected final Logger _getLogger() {
        // The logger is fetched from the interpreter on every call rather than kept in a field.
        return TsInterpreter.getCurrentLoggerStatic();
    }

    protected final void _warn(final CstNode cstNode, final Marker logMarker, final String message,
            final Object... args) {
        // The message becomes part of the log pattern, followed by the position and excerpt
        // placeholders.
        _getLogger().warn(logMarker, message + " at {}: {}", cstNode.toPositionString(),
                TsException.formatProblemString(cstNode, 16));
    }

    private static final LoggingGenericCompilerWarningListener instance = new LoggingGenericCompilerWarningListener();

}
