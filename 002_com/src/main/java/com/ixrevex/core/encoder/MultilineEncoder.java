package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.util.regex.Pattern;

/**
 * Turns each line break (CRLF, CR or LF) into "&lt;br/&gt;"; the multiline decoder turns them back
 * into CRLF.
 */
final class MultilineEncoder extends AbstractToTsStringEncoder {

	static String encodeLineBreaks(final String string) {
		return LINE_BREAK.matcher(string).replaceAll("<br/>");
	}

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		return TsString.valueOf(encodeLineBreaks(TsString.valueOf(object).asString()));
	}

	private static final Pattern LINE_BREAK = Pattern.compile("\r\n|\r|\n");

}
