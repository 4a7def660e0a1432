/*
 * Converts a TsZero value to a boolean by ignoring the input and returning the shared
 * TsBoolean.FALSE constant on every call.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsZero;

final class TsZeroToTsBooleanConverter implements ObjectConverter<TsZero,TsBoolean>
	{
	@Override
    public TsBoolean convert(
            final TsInterpreter interpreter,
            final TsZero source)
		{
		return TsBoolean.FALSE;
		}
	}
