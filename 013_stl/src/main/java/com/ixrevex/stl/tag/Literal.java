/*
 * Defines a one-argument tag that returns its VALUE argument unchanged as its single result. The
 * parameter is declared as a string with LITERAL quoting, so how the argument text is taken is
 * governed by that quoting setting and not by this class.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Literal
        extends
            TsUnaryTag<TsString>
{
    
    Literal()
    {
        
        super(
                TsGenericFormalParameter
                        .<TsString>builder()
                        .setType(TsString.class)
                        .setName("VALUE")
                        .setQuoting(TsFormalParameter.Quoting.LITERAL)
                        .build(),
                StlLogMarkers.LITERAL);
    }
    
    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsString value)
    {
        
        // No conversion or logging happens here; the incoming string is the result.
        return TsResults.of(value);
    }
}
