/*
 * Parses a script string into a version by passing it whole to the version type's parser, and the
 * interpreter goes unused.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;

final class TsStringToTsVersionConverter implements ObjectConverter<TsString, TsVersion> {

	@Override
	public TsVersion convert(final TsInterpreter interpreter, final TsString source) {

		return TsVersion.parse(source);

	}

}
