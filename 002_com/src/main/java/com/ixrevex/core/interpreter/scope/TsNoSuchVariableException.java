/*
 * TsException wrapper that carries a NoSuchVariableException as its cause.
 */
package com.ixrevex.core.interpreter.scope;

import com.ixrevex.core.lang.TsException;

public final class TsNoSuchVariableException extends TsException {
	public TsNoSuchVariableException(final NoSuchVariableException cause) {
		super(cause);
	}
}
