/*
 * Escapes the object's string form as a single CSV field, using Commons Lang.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.lang3.StringEscapeUtils;

final class CsvEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		// For example, a,"b becomes "a,""b". A value with no comma, quote or line break is
		// returned unchanged.
		return TsString.valueOf(StringEscapeUtils.escapeCsv(TsString.valueOf(object).asString()));
	}

}
