/*
 * Carries a NoSuchConfigurationVariableException as the cause of a TsException.
 */
package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.lang.TsException;

public final class TsNoSuchConfigurationVariableException extends TsException {

	public TsNoSuchConfigurationVariableException(final NoSuchConfigurationVariableException cause) {
		super(cause);
	}

}
