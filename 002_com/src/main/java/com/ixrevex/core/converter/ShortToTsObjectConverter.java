/*
 * Converts a boxed Short to a TsObject by unboxing it to a short primitive and passing that to
 * TsNumber.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

final class ShortToTsObjectConverter implements ObjectConverter<Short, TsObject> {

    @Override
    public TsObject convert (final TsInterpreter interpreter, final Short source) {
        return TsNumber.valueOf(source.shortValue());
    }

}
