/*
 * Gives a CompilableStringWithBindings its string form by wrapping the plain Java string returned
 * by asString in a new TsString through TsString.valueOf.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.compiler.common.CompilableStringWithBindings;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

final class TsExpressionSourceToTsStringConverter implements ObjectConverter<CompilableStringWithBindings, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final CompilableStringWithBindings source
    ) {
        return TsString.valueOf(source.asString());
    }

}
