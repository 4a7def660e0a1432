/*
 * Else-tag variant that is the logical inverse of ElseIfEmpty. It logs an empty info entry and
 * returns true when the sizeable argument's isEmpty reports false.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsElseTag;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return true if the argument is not empty.
 */
class ElseIfNotEmpty extends TsUnaryTag<TsSizeable> implements TsElseTag {

    ElseIfNotEmpty()
    {
        super( new TsGenericFormalParameter( TsSizeable.class, TsString.valueOf( "value" )
        ), StlLogMarkers.ELSEIFNOTEMPTY );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter, final TsSizeable value )
    {
        _info( interpreter, "" );
        // Negating isEmpty makes this tag and ElseIfEmpty give opposite results for the same
        // argument.
        return TsBoolean.valueOf( ! value.isEmpty() ).asResults();
    }

}
