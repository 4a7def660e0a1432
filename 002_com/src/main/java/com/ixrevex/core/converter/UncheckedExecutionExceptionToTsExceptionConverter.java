/*
 * Turns a Guava UncheckedExecutionException into the script-level exception built from its cause.
 */
package com.ixrevex.core.converter;

import com.google.common.util.concurrent.UncheckedExecutionException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;

final class UncheckedExecutionExceptionToTsExceptionConverter implements ObjectConverter<UncheckedExecutionException,TsException>
	{
	@Override
    public TsException convert(
            final TsInterpreter interpreter,
            final UncheckedExecutionException source)
		{
		// Throws instead of returning, so callers never receive a value; the wrapper is discarded
		// and only its cause reaches TsException.wrap.
		throw TsException.wrap(source.getCause());
		}
	}
