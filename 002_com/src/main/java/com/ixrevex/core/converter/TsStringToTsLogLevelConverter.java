/*
 * Resolves a log level by passing the script string itself, not its plain text, to the level
 * type's lookup.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.TsLogLevel;

final class TsStringToTsLogLevelConverter implements ObjectConverter<TsString, TsLogLevel> {

	@Override
	public TsLogLevel convert(final TsInterpreter interpreter, final TsString source) {

		return TsLogLevel.valueOf(source);

	}

}
