/*
 * Interpreter exception for unsupported operations, built from a message or by wrapping a Java
 * UnsupportedOperationException.
 */
package com.ixrevex.core.lang;

public final class TsUnsupportedOperationException extends TsException {
	
	
	
	///
	// Constructors
	///
	
	public TsUnsupportedOperationException(final String message) {
		super(message);
	}
	
	public TsUnsupportedOperationException(final UnsupportedOperationException cause) {
		super(cause);
	}
}
