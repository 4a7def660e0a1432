/*
 * Defines a one-argument tag that compiles its string argument as TML using the interpreter's
 * registries, and returns the compiled form together with the source text.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Compile extends TsUnaryTag<TsString> {

    Compile() {
        super(new TsGenericFormalParameter(TsString.class, "tml"), StlLogMarkers.COMPILE);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsString value) {
        // Each call builds a fresh compiler and passes it the current logger. The plain string
        // text is kept next to the compiled form.
        return TsResults.of(new TsCompiledTmlString(new TmlCompiler(interpreter.getRegistries()).compile(interpreter.getCurrentLogger(), CompilableString.valueOf(value)), value.asString()));
    }

}
