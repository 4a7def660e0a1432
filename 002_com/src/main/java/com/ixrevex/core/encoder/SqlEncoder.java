/*
 * Doubles every single quote in the object's string form, so O'Brien becomes O''Brien, for placing
 * inside a quoted SQL literal.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

final class SqlEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		return TsString.valueOf(TsString.valueOf(object).asString().replace("'", "''"));
	}

}
