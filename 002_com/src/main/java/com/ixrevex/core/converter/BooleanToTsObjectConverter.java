/*
 * Converts a boxed Boolean to a TsBoolean through its primitive value; a null source throws
 * NullPointerException on unboxing.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;

final class BooleanToTsObjectConverter implements ObjectConverter<Boolean, TsObject> {
    @Override
    public TsObject convert(final TsInterpreter interpreter, final Boolean source) {
        return TsBoolean.valueOf(source.booleanValue());
    }
}
