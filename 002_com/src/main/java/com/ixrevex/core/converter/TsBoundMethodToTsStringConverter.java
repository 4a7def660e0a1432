/*
 * Describes a bound method as a placeholder string holding only the name of the method it wraps,
 * for example [BOUNDMETHOD:run] for a method named run; nothing else is shown.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tcf.TsBoundMethod;

final class TsBoundMethodToTsStringConverter implements ObjectConverter<TsBoundMethod, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsBoundMethod source
    ) {
        return TsString.valueOf(String.format(
            "[BOUNDMETHOD:%s]",
            source.getMethod().getName().asString()
        ));
    }

}
