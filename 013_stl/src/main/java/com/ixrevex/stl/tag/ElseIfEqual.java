/*
 * Else-tag variant that logs both arguments and returns their case- and type-insensitive equality
 * as a boolean result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsCaseAndTypeInsensitiveEquatable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsElseTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return <code>true</code> if <code>value1</code> and <code>value2</code> are
 * equal, ignoring case and type.
 */
final class ElseIfEqual extends TsNativeMethodTag implements TsElseTag {

    ElseIfEqual()
    {
        super( StlLogMarkers.ELSEIFEQUAL );
    }

    /**
     * Unlike DsDate and the element tags, which return a TsObject, this call returns a TsResults
     * directly and carries the MultiReturn annotation.
     */
    @MultiReturn
    public TsResults call( final TsInterpreter interpreter, final TsObject value1, final TsObject value2 )
    {
        _info( interpreter, "{} = {}", value1, value2 );
        // The comparison is delegated to the static helper, so both arguments may be of any
        // TsObject type.
        return TsBoolean.valueOf( TsCaseAndTypeInsensitiveEquatable.equalsIgnoreCaseAndType( value1, value2 ) ).asResults();
    }

}
