/*
 * Else-tag variant that takes one sizeable argument named "value", logs an empty info entry, and
 * returns true exactly when the argument reports itself empty.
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
 * Return true if the argument is empty.
 */
final class ElseIfEmpty extends TsUnaryTag<TsSizeable> implements TsElseTag {

    ElseIfEmpty()
    {
        super( new TsGenericFormalParameter( 
            TsSizeable.class, TsString.valueOf( "value" ) 
        ), StlLogMarkers.ELSEIFEMPTY );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter, final TsSizeable value )
    {
        _info( interpreter, "" );
        // The test relies entirely on the argument's own isEmpty, with no extra checks such as for
        // blank text.
        return TsBoolean.valueOf( value.isEmpty() ).asResults();
    }

}
