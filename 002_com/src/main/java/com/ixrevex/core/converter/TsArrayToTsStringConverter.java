/*
 * Converts a TsArray to a TsString by returning the array's own toText rendering unchanged.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;

final class TsArrayToTsStringConverter implements ObjectConverter<TsArray, TsString> {

    @Override
    public TsString convert (final TsInterpreter interpreter, final TsArray source) {
        return source.toText();
    }

}
