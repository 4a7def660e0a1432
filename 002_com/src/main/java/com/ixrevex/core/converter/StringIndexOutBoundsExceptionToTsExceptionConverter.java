/*
 * Wraps a StringIndexOutOfBoundsException in a TsStringIndexOutOfBoundsException. The registry
 * tries the exact class before superclasses, so this converter is chosen ahead of an
 * IndexOutOfBoundsException converter.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsStringIndexOutOfBoundsException;

final class StringIndexOutBoundsExceptionToTsExceptionConverter
    implements ObjectConverter<StringIndexOutOfBoundsException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final StringIndexOutOfBoundsException source) {
        return new TsStringIndexOutOfBoundsException(source);
    }

}
