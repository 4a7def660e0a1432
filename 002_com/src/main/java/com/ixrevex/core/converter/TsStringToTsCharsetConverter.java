/*
 * Looks up a charset from its name by handing the whole script string to the charset type's own
 * factory.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsString;

final class TsStringToTsCharsetConverter implements ObjectConverter<TsString, TsCharset> {

	@Override
	public TsCharset convert(final TsInterpreter interpreter, final TsString source) {

		return TsCharset.valueOf(source);

	}

}
