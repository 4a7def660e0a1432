/*
 * Converts a list into a one-column array with one row for each element, in iteration order. Every
 * element must be text; the first one that isn't raises TsIllegalArgumentException and no array is
 * built.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsText;

final class TsListToTsArrayConverter implements ObjectConverter<TsList, TsArray> {

    @Override
    @SuppressWarnings("unchecked")
    public TsArray convert(
        final TsInterpreter interpreter,
        final TsList source
    ) {
        // The builder is sized from the list's size, with a single column.
        TsArray.Builder arrayBuilder = TsArray.builder(
            source.size(),
            1
        );

        // Iteration runs while holding the list's monitor, so other code that synchronizes on the
        // same list cannot change it during the copy.
        synchronized (source) {
            for (final TsObject element : (Iterable<TsObject>) source.asIterable()) {
                if (!(element instanceof TsText)) {
                    throw new TsIllegalArgumentException(String.format(
                        "sequence element is not array compatible (%s), cannot convert the sequence to an array",
                        element.getClass().getCanonicalName()
                    ));
                }

                arrayBuilder = arrayBuilder.addRow()
                    .addCell((TsText) element);
            }
        }

        return arrayBuilder.build();
    }

}
