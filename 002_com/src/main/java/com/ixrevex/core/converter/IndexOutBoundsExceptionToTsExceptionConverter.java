/*
 * Turns an IndexOutOfBoundsException into a TsIndexOutOfBoundsException built around the source
 * exception, and returns it as a TsException instead of throwing it.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIndexOutOfBoundsException;

final class IndexOutBoundsExceptionToTsExceptionConverter
    implements ObjectConverter<IndexOutOfBoundsException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final IndexOutOfBoundsException source) {
        return new TsIndexOutOfBoundsException(source);
    }

}
