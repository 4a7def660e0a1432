/*
 * Maps a script string to a boolean, where the empty string, "0", "false" and "off" give false and
 * the words are compared ignoring case.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsString;

final class TsStringToTsBooleanConverter implements ObjectConverter<TsString, TsBoolean> {

	@Override
	public TsBoolean convert(final TsInterpreter interpreter, final TsString source) {

		if (source.isEmpty()) {

			return TsBoolean.FALSE;

		} else if (source.equalsIgnoreCase("0")) {

			return TsBoolean.FALSE;

		} else if (source.equalsIgnoreCase("false")) {

			return TsBoolean.FALSE;

		} else if (source.equalsIgnoreCase("off")) {

			return TsBoolean.FALSE;

		} else {

			// Anything else is true, so "no" or "1" yields TRUE, while "OFF" already matched the
			// earlier branch and yields FALSE.
			return TsBoolean.TRUE;

		}

	}

}
