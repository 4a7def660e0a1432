/*
 * Interpreter exception that wraps a Java exception together with the running interpreter; TsTry
 * runs the catch block for it but still rethrows it.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsInterpreter;

public final class TsUnsupportedJavaException extends TsException {
	
	
	///
	// Constructors
	///
	
	public TsUnsupportedJavaException(
		final Exception cause,
		final TsInterpreter interpreter
	) {
		super(cause, interpreter);
	}
}
