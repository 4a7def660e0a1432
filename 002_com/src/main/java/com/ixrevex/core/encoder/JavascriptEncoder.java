/*
 * Escapes the object's string form for use inside a JavaScript string literal, using Commons Lang
 * escapeEcmaScript, which backslash-escapes quotes, slashes and control characters.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.lang3.StringEscapeUtils;

final class JavascriptEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		return TsString.valueOf(StringEscapeUtils.escapeEcmaScript(TsString.valueOf(object)
				.asString()));
	}

}
