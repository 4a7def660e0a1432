/*
 * Unwraps a script string into a plain Java string by returning its string form.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

final class TsStringToStringConverter implements ObjectConverter<TsString, String> {

	@Override
	public String convert(final TsInterpreter interpreter, final TsString source) {

		return source.asString();

	}

}
