/*
 * Turns an IllegalArgumentException into a TsIllegalArgumentException built around the source
 * exception, and returns it as a TsException instead of throwing it.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;

final class IllegalArgumentExceptionToTsExceptionConverter
    implements ObjectConverter<IllegalArgumentException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final IllegalArgumentException source) {
        return new TsIllegalArgumentException(source);
    }

}
