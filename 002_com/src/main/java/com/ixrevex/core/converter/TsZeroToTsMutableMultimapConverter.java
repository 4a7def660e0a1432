/*
 * Converts a TsZero to an empty mutable multimap keyed by TsString with TsObject values, both
 * case- and type-sensitive.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsMutableMultimap;

final class TsZeroToTsMutableMultimapConverter implements ObjectConverter<TsZero, TsMutableMultimap>
	{
	@Override
    public TsMutableMultimap convert(
            final TsInterpreter interpreter,
            final TsZero source)
		{
		// Constructed on each call, unlike the immutable variant's cached field, so callers can
		// add entries without affecting later conversions.
		return new TsMutableMultimap<>(Optional.absent(), Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class,
		        Sensitivity.CASE_AND_TYPE_SENSITIVE, TsObject.class);
		}
	}
