/*
 * Defines a one-argument tag that returns its text argument converted to lower case. The text is
 * first turned into a TsString, so any text subtype is accepted.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Lower
        extends
            TsUnaryTag<TsText>
{
    
    Lower()
    {
        
        super(
                new TsGenericFormalParameter(
                        TsText.class,
                        TsString.valueOf("str")),
                StlLogMarkers.LOWER);
    }
    
    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsText str)
    {
        
        // An info entry with an empty message records each call.
        this._info(interpreter, "");
        
        return TsResults.of(TsString.valueOf(str).toLowerCase());
    }
}
