/*
 * Converts a collection to a number equal to its element count, so an empty collection gives 0 and
 * one with three elements gives 3.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.util.TsCollection;

final class TsCollectionToTsNumberConverter implements ObjectConverter<TsCollection, TsNumber> {

    @Override
    public TsNumber convert(
        final TsInterpreter interpreter,
        final TsCollection source
    ) {
        return TsNumber.valueOf(source.size());
    }

}
