/*
 * Interpreter exception that wraps a Java StringIndexOutOfBoundsException as an
 * index-out-of-bounds error.
 */
package com.ixrevex.core.lang;

public final class TsStringIndexOutOfBoundsException extends TsIndexOutOfBoundsException {
	
	
	
	///
	// Constructors
	///
	
	public TsStringIndexOutOfBoundsException(final StringIndexOutOfBoundsException cause) {
		super(cause);
	}
}
