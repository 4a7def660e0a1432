/*
 * Turns the language's SubscriptsOutOfBoundsException into its script-level counterpart,
 * TsSubscriptsOutOfBoundsException, built around the source exception. The result is returned as a
 * TsException rather than thrown.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsSubscriptsOutOfBoundsException;

final class SubscriptsOutOfBoundsExceptionToTsExceptionConverter
    implements ObjectConverter<SubscriptsOutOfBoundsException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final SubscriptsOutOfBoundsException source) {
        return new TsSubscriptsOutOfBoundsException(source);
    }

}
