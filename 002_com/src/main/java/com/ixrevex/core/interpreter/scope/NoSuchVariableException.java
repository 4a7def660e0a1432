/*
 * Checked exception reporting a TsInterpretedVariable that could not be found, and keeping that
 * variable available through getVariable.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.util.logging.Loggables;

public final class NoSuchVariableException extends Exception {

    /**
     * A null variable is rejected with NullPointerException.
     */
    public NoSuchVariableException(final String message, final TsInterpretedVariable variable) {
        super(message);
        this.variable = Preconditions.checkNotNull(variable);
    }

    /**
     * Uses the variable's loggable string as the message.
     */
    public NoSuchVariableException(
            final TsInterpretedVariable variable
    ) {
        this(
                Loggables.toLoggableString(variable),
                variable
        );
    }

    public TsInterpretedVariable getVariable() {
        return variable;
    }

    /**
     * Shows only the variable, not the message.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("variable", variable)
                .toString();
    }

    private final TsInterpretedVariable variable;

}
