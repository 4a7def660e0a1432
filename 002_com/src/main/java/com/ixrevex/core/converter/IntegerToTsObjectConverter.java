/*
 * Converts a boxed Integer to a TsObject by unboxing it to an int primitive and passing that to
 * TsNumber.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

final class IntegerToTsObjectConverter implements ObjectConverter<Integer, TsObject> {

    @Override
    public TsObject convert (final TsInterpreter interpreter, final Integer source) {
        return TsNumber.valueOf(source.intValue());
    }

}
