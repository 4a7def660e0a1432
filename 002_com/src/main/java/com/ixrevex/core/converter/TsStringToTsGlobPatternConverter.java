/*
 * Builds a glob pattern from the plain text of a script string; the raw text is the only argument
 * passed.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.glob.TsGlobPattern;

final class TsStringToTsGlobPatternConverter implements ObjectConverter<TsString, TsGlobPattern> {

	@Override
	public TsGlobPattern convert(final TsInterpreter interpreter, final TsString source) {

		return new TsGlobPattern(source.asString());

	}

}
