/*
 * Converts a TsZero to a new, empty mutable ordered list of TsObject elements, with no list flags
 * and case- and type-sensitive comparison.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;

final class TsZeroToTsMutableOrderedListConverter implements ObjectConverter<TsZero, TsMutableOrderedList>
	{
	@Override
    public TsMutableOrderedList convert(
            final TsInterpreter interpreter,
            final TsZero source)
		{
		// Both optional arguments are left absent; creating a new list per call keeps one caller's
		// additions out of every other result.
		return new TsMutableOrderedList<>(
		        Optional.absent(), Optional.absent(),
		        TsObject.class, TsOrderedList.Flags.NONE, Sensitivity.CASE_AND_TYPE_SENSITIVE);
		}
	}
