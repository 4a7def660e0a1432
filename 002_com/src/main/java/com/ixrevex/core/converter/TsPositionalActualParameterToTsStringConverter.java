/*
 * Turns a positional actual parameter into a script string by passing the value it holds to the
 * string factory, with no formatting of its own.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;

final class TsPositionalActualParameterToTsStringConverter implements ObjectConverter<TsPositionalActualParameter, TsString> {

	@Override
	public TsString convert(final TsInterpreter interpreter, final TsPositionalActualParameter source) {

		return TsString.valueOf(source.getValue());

	}

}
