/*
 * Converts an immutable ordered list into an immutable unordered list, and refuses a list with
 * repeated elements rather than silently dropping the repeats.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsImmutableUnorderedList;

final class TsImmutableOrderedListToTsImmutableUnorderedListConverter implements
    ObjectConverter<TsImmutableOrderedList, TsImmutableUnorderedList> {

    @SuppressWarnings("unchecked")
    @Override
    public TsImmutableUnorderedList<TsObject> convert(
        final TsInterpreter interpreter,
        final TsImmutableOrderedList source
    ) {
        final TsImmutableUnorderedList<TsObject> set = TsImmutableUnorderedList.copyOf(source);

        // Any size difference after the copy is treated as duplicates: a list [a, b, a] of size 3
        // gives a copy of size 2, so it is rejected with TsIllegalArgumentException.
        if (set.size() == source.size()) {
            return set;
        } else {
            throw new TsIllegalArgumentException("source list contains duplicates");
        }
    }

}
