/*
 * Converts a time-zone identifier to text by returning the TsString from the zone's getId, with no
 * further formatting.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsZoneId;

final class TsZoneIdToTsStringConverter implements ObjectConverter<TsZoneId,TsString>
	{
	@Override
    public TsString convert(
            final TsInterpreter interpreter,
            final TsZoneId source)
		{
		return source.getId();
		}
	}
