/*
 * Turns a NumberFormatException into a TsNumberFormatException built around the source exception,
 * and returns it as a TsException instead of throwing it.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumberFormatException;

final class NumberFormatExceptionToTsExceptionConverter
    implements ObjectConverter<NumberFormatException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final NumberFormatException source) {
        return new TsNumberFormatException(source);
    }

}
