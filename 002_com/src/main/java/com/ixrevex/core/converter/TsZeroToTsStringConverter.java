/*
 * Converts a TsZero to a string by ignoring the input and returning the shared TsString.EMPTY
 * constant.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;

final class TsZeroToTsStringConverter implements ObjectConverter<TsZero,TsString>
	{
	@Override
    public TsString convert(
            final TsInterpreter interpreter,
            final TsZero source)
		{
		return TsString.EMPTY;
		}
	}
