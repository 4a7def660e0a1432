package com.ixrevex.core.interpreter.configuration;

/**
 * An exception indicating the specified configuration variable was not found.
 */
public final class NoSuchConfigurationVariableException extends Exception {
    /**
     * Checked exception; callers must handle a lookup of an unknown variable.
     */
    public NoSuchConfigurationVariableException(
            final String message) {
        super(message);
    }
}
