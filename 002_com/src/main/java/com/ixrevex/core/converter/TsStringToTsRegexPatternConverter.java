/*
 * Compiles a script string's text as a regular expression with a flags argument of 0, so no extra
 * options are requested.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.regex.TsRegexPattern;

final class TsStringToTsRegexPatternConverter implements ObjectConverter<TsString, TsRegexPattern> {

	@Override
	public TsRegexPattern convert(final TsInterpreter interpreter, final TsString source) {

		return TsRegexPattern.compile(source.asString(), 0);

	}

}
