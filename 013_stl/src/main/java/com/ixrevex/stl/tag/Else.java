/*
 * Nullary tag marked as an else tag that logs an empty info entry and returns a true boolean
 * result on every call, which makes it an unconditional branch condition.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.tml.TsElseTag;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Always returns true.
 */
final class Else extends TsNullaryTag implements TsElseTag {

    Else()
    {
        super( StlLogMarkers.ELSE );
    }

    @Override
    public TsResults _call( final TsInterpreter interpreter )
    {
        _info( interpreter, "" );
        return TsBoolean.TRUE.asResults();
    }

}
