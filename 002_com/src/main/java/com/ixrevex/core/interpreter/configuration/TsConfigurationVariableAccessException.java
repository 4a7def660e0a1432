package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.lang.TsException;

/**
 * A TerraScript exception thrown when a programmatic attempt is made to access
 * an invalid Configuration variable.
 */
public final class TsConfigurationVariableAccessException extends TsException {
    /**
     * Raised at script level rather than as a checked Java exception.
     */
    public TsConfigurationVariableAccessException(
            final String message) {
        super(message);
    }
}
