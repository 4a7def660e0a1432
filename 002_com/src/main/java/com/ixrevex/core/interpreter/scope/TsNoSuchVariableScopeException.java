/*
 * TsException wrapper that carries a NoSuchVariableScopeException as its cause.
 */
package com.ixrevex.core.interpreter.scope;

import com.ixrevex.core.lang.TsException;

public final class TsNoSuchVariableScopeException extends TsException {
	public TsNoSuchVariableScopeException(final NoSuchVariableScopeException cause) {
		super(cause);
	}
}
