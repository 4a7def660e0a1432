/*
 * Offers visitor subclasses trace logging of each AST node they enter and exit, with the enabled
 * levels for the logger and marker read once at construction. _exit passes its value through, so a
 * subclass can write return _exit(node, result).
 */
package com.ixrevex.core.compiler.common.ast;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.compiler.common.TsCompiledObject;

import org.slf4j.Logger;
import org.slf4j.Marker;

/** Base class for AST visitors with trace logging of entered and exited nodes. */
public abstract class AbstractAstVisitor<InAstNodeT extends AstNode<?>>
{
    protected AbstractAstVisitor(final Logger logger, final Marker logMarker)
    {
        this.logger = checkNotNull(logger);
        this.logMarker = checkNotNull(logMarker);

        // Levels are captured once, so changing the logger's level later has no effect on this
        // visitor.
        loggerTraceEnabled = logger.isTraceEnabled(logMarker);
        // Trace implies debug, so debug reads as enabled whenever trace is.
        loggerDebugEnabled = loggerTraceEnabled || logger.isDebugEnabled(logMarker);
    }

    protected final void _enter(final InAstNodeT node)
    {
        if (loggerTraceEnabled)
            logger.trace(logMarker, "enter {}", node);
    }

    protected final <T> T _exit(final InAstNodeT node, final T t)
    {
        if (loggerTraceEnabled)
            logger.trace(logMarker, "exit  {} - >{}", node, t);
        return t;
    }

    @SuppressWarnings("unchecked")
    protected final <TsCompiledObjectT extends TsCompiledObject> TsCompiledObjectT _exit(final TsCompiledObjectT compiledObject)
    {
        // Logs the compiled object's own AST node as the exited node. The cast assumes that node
        // has the visitor's input type, and this is not checked here.
        return _exit((InAstNodeT)compiledObject.getAstNode(), compiledObject);
    }

    protected final Logger _getLogger()
    {
        return logger;
    }

    protected final boolean _getLoggerDebugEnabled()
    {
        return loggerDebugEnabled;
    }

    protected final Marker _getLogMarker()
    {
        return logMarker;
    }


    private final boolean loggerDebugEnabled;
    private final Logger logger;
    private final Marker logMarker;
    private final boolean loggerTraceEnabled;
}
