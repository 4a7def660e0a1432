/*
 * Converts a boxed Float to a TsObject by unboxing it to a float primitive and passing that to
 * TsNumber.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

final class FloatToTsObjectConverter implements ObjectConverter<Float, TsObject> {

    @Override
    public TsObject convert (final TsInterpreter interpreter, final Float source) {
        return TsNumber.valueOf(source.floatValue());
    }

}
