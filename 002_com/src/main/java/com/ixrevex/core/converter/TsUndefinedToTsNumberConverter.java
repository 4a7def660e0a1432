/*
 * Treats undefined as zero in numeric contexts and returns the ZERO constant whatever the source
 * and interpreter are.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsUndefined;

final class TsUndefinedToTsNumberConverter implements ObjectConverter<TsUndefined, TsNumber> {

	@Override
	public TsNumber convert(final TsInterpreter interpreter, final TsUndefined source) {

		return TsNumber.ZERO;

	}

}
