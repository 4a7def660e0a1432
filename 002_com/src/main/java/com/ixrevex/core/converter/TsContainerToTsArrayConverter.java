/*
 * Converts a key-value container into a two-column array with one row per entry, holding the key
 * in the first cell and the value in the second. Every key and every value must be text; the first
 * entry that breaks this raises TsIllegalArgumentException and no array is returned.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsText;

import java.util.Map;

final class TsContainerToTsArrayConverter implements ObjectConverter<TsContainer, TsArray> {

    @Override
    public TsArray convert(
        final TsInterpreter interpreter,
        final TsContainer source
    ) {
        // The builder is sized up front from the container's entry count, with two columns for
        // each row.
        TsArray.Builder arrayBuilder = TsArray.builder(
            source.size(),
            2
        );

        for (Object entry : source.entries()) {
            @SuppressWarnings("unchecked")
            Map.Entry<TsObject, TsObject> entry_ = (Map.Entry<TsObject, TsObject>) entry;

            if (!(entry_.getKey() instanceof TsText)) {
                throw new TsIllegalArgumentException(String.format(
                    "map contains array-incompatible key (%s)",
                    entry_.getKey().getClass().getCanonicalName()
                ));
            }
            if (!(entry_.getValue() instanceof TsText)) {
                throw new TsIllegalArgumentException(String.format(
                    "map contains array-incompatible value (%s)",
                    entry_.getValue().getClass().getCanonicalName()
                ));
            }

            // addRow opens a new row and the two addCell calls fill it, key first and value
            // second; the builder returned by the chain is kept for the next entry.
            arrayBuilder = arrayBuilder.addRow()
                .addCell((TsText) entry_.getKey())
                .addCell((TsText) entry_.getValue());
        }

        return arrayBuilder.build();
    }

}
