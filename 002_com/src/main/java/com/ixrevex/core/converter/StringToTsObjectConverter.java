/*
 * Converts a Java String to a TsObject by handing it to TsString.valueOf and returning the
 * resulting TsString.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

final class StringToTsObjectConverter implements ObjectConverter<String, TsObject> {

    @Override
    public TsObject convert (final TsInterpreter interpreter, final String source) {
        return TsString.valueOf(source);
    }

}
