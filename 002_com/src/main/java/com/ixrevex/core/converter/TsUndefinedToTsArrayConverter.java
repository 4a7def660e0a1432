/*
 * Converts undefined into the array returned by the array type's create method, and the undefined
 * value itself is never read.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.util.TsArray;

final class TsUndefinedToTsArrayConverter implements ObjectConverter<TsUndefined, TsArray> {

	@Override
	public TsArray convert(final TsInterpreter interpreter, final TsUndefined source) {

		return TsArray.create();

	}

}
