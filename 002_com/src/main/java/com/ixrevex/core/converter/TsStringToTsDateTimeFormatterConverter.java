/*
 * Builds a date-time formatter by reading the script string as a strptime-style format pattern,
 * such as "%Y-%m-%d".
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.format.TsDateTimeFormatter;

final class TsStringToTsDateTimeFormatterConverter implements ObjectConverter<TsString, TsDateTimeFormatter> {

	@Override
	public TsDateTimeFormatter convert(final TsInterpreter interpreter, final TsString source) {

		return TsDateTimeFormatter.forStrptimeFormat(source);

	}

}
