/*
 * Renders an object instance as a placeholder that names only its class, for example
 * [INSTANCE:Point] for an instance of a class named Point; nothing else about the instance is
 * shown.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tcf.TsInstance;

final class TsInstanceToTsStringConverter implements ObjectConverter<TsInstance, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsInstance source
    ) {
        return TsString.valueOf(String.format(
            "[INSTANCE:%s]",
            source.getClass_().getName().asString()
        ));
    }

}
