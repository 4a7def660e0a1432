/*
 * Deprecated nullary tag that logs a removal warning on each call and returns a constant
 * one-element result holding the text "Standard".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return a fixed edition name; the tag has been removed and only warns.
 */
@Deprecated
final class Edition extends TsNullaryTag {

    Edition()
    {
        super( StlLogMarkers.EDITION );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter )
    {
        _warn( interpreter, "@EDITION has been removed." );
        // Every call returns the same shared constant, so callers see an identical result object
        // each time.
        return RESULTS;
    }

    // structural
    // ----------------------------------------------------------------------------------

    private static final TsResults RESULTS = TsResults.of( TsString.valueOf( "Standard" ) );

}
