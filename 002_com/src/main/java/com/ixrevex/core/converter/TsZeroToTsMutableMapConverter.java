/*
 * Converts a TsZero to a fresh, empty mutable map with case- and type-sensitive TsString keys and
 * TsObject values.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsMutableMap;

final class TsZeroToTsMutableMapConverter implements ObjectConverter<TsZero, TsMutableMap> {
	@Override
	public TsMutableMap convert(final TsInterpreter interpreter, final TsZero source) {
		// A new map is built on every call rather than cached, so entries one caller adds never
		// appear in another conversion's result.
		return new TsMutableMap<>(Optional.absent(), Optional.absent(), Sensitivity.CASE_AND_TYPE_SENSITIVE,
				TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsObject.class);
	}
}
