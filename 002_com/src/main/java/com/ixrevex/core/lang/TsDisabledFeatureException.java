package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsInterpreter;

/**
 * An exception thrown when a feature has been disabled by configuration.
 */
public final class TsDisabledFeatureException extends TsException {
	/**
	 * Constructs a new {@link TsDisabledFeatureException TsDisabledFeatureException} with the supplied context and
	 * message.
	 * 
	 * @param interpreter the interpreter where the feature has been disabled
	 * @param message     the error message
	 */
	public TsDisabledFeatureException(final TsInterpreter interpreter, final String message) {
		// The interpreter identifies where the disabled feature was reached.
		super(interpreter, message);
	}
}
