/*
 * Treats undefined as false in boolean contexts and returns the FALSE constant whatever the source
 * and interpreter are.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsUndefined;

final class TsUndefinedToTsBooleanConverter implements ObjectConverter<TsUndefined, TsBoolean> {

	@Override
	public TsBoolean convert(final TsInterpreter interpreter, final TsUndefined source) {

		return TsBoolean.FALSE;

	}

}
