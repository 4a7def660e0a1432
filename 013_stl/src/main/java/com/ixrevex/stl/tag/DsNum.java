/*
 * Deprecated unary tag that takes a number or a string, logs a warning that the tag was removed,
 * and still returns the argument converted to a number as its single result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return the numeric value of the argument; the tag has been removed and only warns.
 */
@Deprecated
final class DsNum extends TsUnaryTag<TsNumberOrString> {

    DsNum()
    {
        super( new TsGenericFormalParameter( TsNumberOrString.class, "num" ), StlLogMarkers.DSNUM );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter, final TsNumberOrString num )
    {
        // The warning is logged on every call before the conversion, so the call still produces a
        // numeric value.
        _warn( interpreter, "@DSNUM has been removed." );
        return TsResults.of( TsNumber.valueOf( num ) );
    }

}
