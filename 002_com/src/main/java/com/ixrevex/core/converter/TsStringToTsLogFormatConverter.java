/*
 * Looks up a log format by the plain text of a script string, using the format type's own lookup
 * by name.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.TsLogFormat;

final class TsStringToTsLogFormatConverter implements ObjectConverter<TsString, TsLogFormat> {

	@Override
	public TsLogFormat convert(final TsInterpreter interpreter, final TsString source) {

		return TsLogFormat.valueOf(source.asString());

	}

}
