/*
 * Wraps the checked SubscriptsOutOfBoundsException as a TsException for the interpreter.
 */
package com.ixrevex.core.lang;

public final class TsSubscriptsOutOfBoundsException extends TsException {
	
	
	///
	// Constructors
	///
	
	public TsSubscriptsOutOfBoundsException(final SubscriptsOutOfBoundsException cause) {
		super(cause);
	}
	
}
