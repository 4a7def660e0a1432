/*
 * Converts a boxed Byte to a TsNumber through its primitive value; a null source throws
 * NullPointerException.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;

final class ByteToTsObjectConverter implements ObjectConverter<Byte, TsObject> {
    @Override
    public TsObject convert(final TsInterpreter interpreter, final Byte source) {
        return TsNumber.valueOf(source.byteValue());
    }
}
