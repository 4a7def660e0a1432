/*
 * Treats a collection as a boolean by whether it has contents: an empty collection gives false,
 * and any element at all gives true, whatever it is.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.util.TsCollection;

final class TsCollectionToTsBooleanConverter implements ObjectConverter<TsCollection, TsBoolean> {

    @Override
    public TsBoolean convert(
        final TsInterpreter interpreter,
        final TsCollection source
    ) {
        return TsBoolean.valueOf(!source.isEmpty());
    }

}
