/*
 * Parses a script string into a date-time, leaving the formatter argument absent and passing the
 * interpreter as a present optional.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;

final class TsStringToTsDateTimeConverter implements ObjectConverter<TsString, TsDateTime> {

	@Override
	public TsDateTime convert(final TsInterpreter interpreter, final TsString source) {

		return TsDateTime.parse(source, Optional.<TsDateTimeFormatter> absent(), Optional.of(interpreter));

	}

}
