/*
 * Evaluates the dump-state TML code taken from the current scope stack's configuration stack. It
 * joins the evaluation output into one string and returns that as a single-value result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return the output of the configured dump-state TML.
 */
final class DumpState extends TsNullaryTag {

    DumpState()
    {
        super( StlLogMarkers.DUMPSTATE );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter )
    {
        return TsResults.of( TsString.valueOf( 
            interpreter.eval( interpreter.getCurrentScopeStack().getConfigurationStack().getDumpStateTml().getCode() ).join()
        ) );
    }

}
