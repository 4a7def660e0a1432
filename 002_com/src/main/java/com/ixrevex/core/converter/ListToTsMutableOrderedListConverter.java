/*
 * Copies a raw java.util.List into a new, case- and type-sensitive TsMutableOrderedList of
 * TsObject. Each element is converted in iteration order through the static
 * ObjectConverter.convert, so elements that are already TsObjects pass through unchanged.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;

import java.util.List;

final class ListToTsMutableOrderedListConverter implements ObjectConverter<List, TsMutableOrderedList> {

    @Override
    public TsMutableOrderedList convert (final TsInterpreter interpreter, final List source) {
        final TsMutableOrderedList<TsObject> target =
            new TsMutableOrderedList<>(
                Optional.absent(),
                Optional.absent(),
                TsObject.class,
                TsOrderedList.Flags.NONE,
                Sensitivity.CASE_AND_TYPE_SENSITIVE
            );
        for (final Object sourceElement: source) {
            // A null element fails the null check in ObjectConverter.convert. An element with no
            // converter raises TsIllegalConversionException, so no list is returned.
            target.add(ObjectConverter.convert(interpreter, sourceElement, TsObject.class));
        }
        return target;
    }

}
