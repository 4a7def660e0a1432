/*
 * Resolves a time-zone identifier by passing the whole script string to the zone type's own
 * factory, and the interpreter goes unused.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsZoneId;

final class TsStringToTsZoneIdConverter implements ObjectConverter<TsString, TsZoneId> {

	@Override
	public TsZoneId convert(final TsInterpreter interpreter, final TsString source) {

		return TsZoneId.valueOf(source);

	}

}
