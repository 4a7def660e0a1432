/*
 * Converts a TsZero to a number by ignoring the input and returning the shared TsNumber.ZERO
 * constant.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsZero;

final class TsZeroToTsNumberConverter implements ObjectConverter<TsZero,TsNumber>
	{
	@Override
    public TsNumber convert(
            final TsInterpreter interpreter,
            final TsZero source)
		{
		return TsNumber.ZERO;
		}
	}
