/*
 * Holds an interpreter's stack of loggers, where the top entry is the current logger and a
 * DebugLogger serves when the stack is empty. Pushes and pops must nest.
 */
package com.ixrevex.core.util.logging;

import com.ixrevex.core.interpreter.TsInterpreter;

import java.util.Stack;

import static com.google.common.base.Preconditions.checkState;

public final class LoggerStack {

    public LoggerStack(final TsInterpreter interpreter) {
        this.debugLogger = new DebugLogger(interpreter);
    }

    public final TsLogger getCurrentLogger() {
        if (!stack.isEmpty()) {
            return stack.peek();
        }
        return debugLogger;
    }

    public final DebugLogger getDebugLogger() {
        return debugLogger;
    }

    public final void popLogger(final TsLogger logger) {
        // The logger being popped must be the top entry by identity. On an empty stack, peek
        // throws EmptyStackException before the check runs.
        checkState(stack.peek() == logger);
        stack.pop();
    }

    public final void pushLogger(final TsLogger logger) {
        stack.push(logger);
    }

    private final Stack<TsLogger> stack = new Stack<TsLogger>();
    private final DebugLogger debugLogger;

}
