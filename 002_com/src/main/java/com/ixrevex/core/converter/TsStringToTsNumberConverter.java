/*
 * Parses a script string into a number by delegating entirely to the number type's own string
 * factory.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;

final class TsStringToTsNumberConverter implements ObjectConverter<TsString, TsNumber> {

	@Override
	public TsNumber convert(final TsInterpreter interpreter, final TsString source) {

		return TsNumber.valueOf(source);

	}

}
