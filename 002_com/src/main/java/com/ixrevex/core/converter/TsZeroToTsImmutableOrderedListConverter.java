/*
 * Converts a TsZero to an immutable ordered list by returning one empty list of TsObject elements,
 * created once per converter instance.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;

final class TsZeroToTsImmutableOrderedListConverter implements ObjectConverter<TsZero, TsImmutableOrderedList>
    {
    @Override
    public TsImmutableOrderedList convert(
            final TsInterpreter interpreter,
            final TsZero source)
        {
        return ZERO;
        }

    /**
     * Case- and type-sensitive; because it is an instance field, each convert call on this
     * converter returns the same list object.
     */
    private final
    TsImmutableOrderedList
        ZERO =
                TsImmutableOrderedList.of(TsObject.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
    }
