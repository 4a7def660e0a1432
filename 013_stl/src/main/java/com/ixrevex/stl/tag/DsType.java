/*
 * Deprecated nullary tag that logs a deprecation warning on each call and returns a constant
 * one-element result holding the text "JDBC".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return the data source connector type; always the string "JDBC".
 */
@Deprecated
final class DsType extends TsNullaryTag {

    DsType()
    {
        super( StlLogMarkers.DSTYPE );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter )
    {
        _warn( interpreter, "@DSTYPE is deprecated" );
        // The same shared result object is returned on every call rather than a new one being
        // built.
        return JDBC;
    }

    // structural
    // ----------------------------------------------------------------------------------

    private static final TsResults JDBC = TsResults.of( TsString.valueOf( "JDBC" ) );

}
