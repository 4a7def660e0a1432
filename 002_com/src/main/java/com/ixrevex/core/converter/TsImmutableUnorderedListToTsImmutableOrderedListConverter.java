/*
 * Converts an immutable unordered list into an immutable ordered list that holds the same
 * elements.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsImmutableUnorderedList;
import com.ixrevex.core.util.TsOrderedList;

final class TsImmutableUnorderedListToTsImmutableOrderedListConverter implements
    ObjectConverter<TsImmutableUnorderedList, TsImmutableOrderedList> {

    @SuppressWarnings("unchecked")
    @Override
    public TsImmutableOrderedList<TsObject> convert(
        final TsInterpreter interpreter,
        final TsImmutableUnorderedList source
    ) {
        // The two absent Optionals and Flags.NONE leave those copyOf options unset, while the
        // element type and sensitivity are taken from the source unchanged, so the new list
        // carries the same settings as the original.
        return TsImmutableOrderedList.copyOf(
            source,
            Optional.absent(),
            Optional.absent(),
            source.elementType(),
            TsOrderedList.Flags.NONE,
            source.sensitivity()
        );
    }

}
