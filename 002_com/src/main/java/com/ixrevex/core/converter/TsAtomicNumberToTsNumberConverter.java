/*
 * Converts an atomic number holder into a plain number by returning whatever its get() method
 * reports at the moment convert is called.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicNumber;

final class TsAtomicNumberToTsNumberConverter implements ObjectConverter<TsAtomicNumber, TsNumber> {

    @Override
    public TsNumber convert(
        final TsInterpreter interpreter,
        final TsAtomicNumber source
    ) {
        return source.get();
    }

}
