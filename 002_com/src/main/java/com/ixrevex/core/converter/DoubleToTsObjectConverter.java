/*
 * Turns a boxed Double into an interpreter number through TsNumber.valueOf and returns it typed as
 * TsObject.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

final class DoubleToTsObjectConverter implements ObjectConverter<Double, TsObject> {

    @Override
    public TsObject convert(final TsInterpreter interpreter, final Double source) {
        // doubleValue unboxes the source, so a null Double throws NullPointerException here.
        return TsNumber.valueOf(source.doubleValue());
    }

}
