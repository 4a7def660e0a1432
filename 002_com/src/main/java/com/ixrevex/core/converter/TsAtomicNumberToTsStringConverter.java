/*
 * Renders an atomic number as a string by reading its current value with get() and passing that
 * value's toPlainString() text to TsString.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicNumber;

final class TsAtomicNumberToTsStringConverter implements ObjectConverter<TsAtomicNumber, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsAtomicNumber source
    ) {
        return TsString.valueOf(source.get().toPlainString());
    }

}
