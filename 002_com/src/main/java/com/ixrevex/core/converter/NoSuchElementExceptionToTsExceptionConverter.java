/*
 * Turns a java.util NoSuchElementException into a TsNoSuchElementException built around the source
 * exception, and returns it as a TsException instead of throwing it.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.util.TsNoSuchElementException;

import java.util.NoSuchElementException;

final class NoSuchElementExceptionToTsExceptionConverter
    implements ObjectConverter<NoSuchElementException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final NoSuchElementException source) {
        return new TsNoSuchElementException(source);
    }

}
