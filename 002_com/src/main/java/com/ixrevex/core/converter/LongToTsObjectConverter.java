/*
 * Converts a boxed Long to a TsObject by unboxing it to a long primitive and passing that to
 * TsNumber.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

final class LongToTsObjectConverter implements ObjectConverter<Long, TsObject> {

    @Override
    public TsObject convert (final TsInterpreter interpreter, final Long source) {
        return TsNumber.valueOf(source.longValue());
    }

}
