/*
 * Converts zero into the array returned by the array type's create method, and the zero value
 * itself is never read.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.util.TsArray;

final class TsZeroToTsArrayConverter implements ObjectConverter<TsZero, TsArray> {

	@Override
	public TsArray convert(final TsInterpreter interpreter, final TsZero source) {

		return TsArray.create();

	}

}
