/*
 * Wraps a Java ClassNotFoundException as a TsException, keeping it as the cause.
 */
package com.ixrevex.core.lang;

public final class TsClassNotFoundException extends TsException {
	public TsClassNotFoundException(final ClassNotFoundException cause) {
		super(cause);
	}
}
