/*
 * Defines a unary tag whose single parameter is a TsText named "value". Its _call method always
 * throws IllegalStateException, so calling it directly never produces results.
 */
package com.ixrevex.core.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.TsLogMarker;

final class LiteralTml
    extends TsUnaryTag<TsText>
{

    LiteralTml(final TsLogMarker marker) {
        super (
            new TsGenericFormalParameter<>(TsText.class, "value"),
            marker );
    }

    @Override
    protected TsResults _call (
        final TsInterpreter interpreter, final TsText value )
    {
        throw new IllegalStateException();
    }

}
