/*
 * Unary tag with one parameter named "object" that accepts any TsObject and returns that argument
 * as its single result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return the argument unchanged.
 */
final class Echo extends TsUnaryTag<TsObject> {

    Echo()
    {
        super( new TsGenericFormalParameter( TsObject.class, TsString.valueOf( "object" ) ), StlLogMarkers.ECHO );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter, final TsObject value )
    {
        // The value is wrapped as it arrives, with no type conversion.
        return TsResults.of( value );
    }

}
