/*
 * Builds a URL object straight from the plain text of a script string, with no trimming or
 * escaping first.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.TsUrl;

final class TsStringToTsUrlConverter implements ObjectConverter<TsString, TsUrl> {

	@Override
	public TsUrl convert(final TsInterpreter interpreter, final TsString source) {

		return new TsUrl(source.asString());

	}

}
