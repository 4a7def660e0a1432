package com.ixrevex.core.interpreter.configuration;

/**
 * An exception indicating that the specified configuration store does not exist.
 */
public final class NoSuchConfigurationStoreException extends Exception {
}
