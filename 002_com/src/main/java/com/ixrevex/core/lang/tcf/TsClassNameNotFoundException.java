/*
 * Script exception type that carries only a message, with no cause.
 */
package com.ixrevex.core.lang.tcf;

import com.ixrevex.core.lang.TsException;

public final class TsClassNameNotFoundException
	extends TsException
{
	public TsClassNameNotFoundException(
		final String message
	) {
		super( message );
	}
}
