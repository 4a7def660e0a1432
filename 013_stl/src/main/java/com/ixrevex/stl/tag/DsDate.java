/*
 * Formats a value as an SQL date through the interpreter's formatter registry, always with the
 * format name "datetime:sql-date".
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsFormattables;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Return a date value formatted as an SQL date.
 */
final class DsDate extends TsNativeMethodTag {

    DsDate()
    {
        super( StlLogMarkers.DSDATE );
    }

    public TsObject call( final TsInterpreter interpreter, TsObject date, final @Nullable TsString informat )
    {
        // Parsing happens only when informat is non-null and non-empty and the value is not
        // already a TsDateTime. The value is turned into text before parsing; any other input goes
        // to the formatter unchanged.
        if( null != informat && ! informat.isEmpty() && ! ( date instanceof TsDateTime ) )
        {
            date = TsDateTime.parse( TsString.valueOf( date ), informat, interpreter );
        }

        return TsFormattables.format( date, TsString.valueOf( "datetime:sql-date" ),
            interpreter.getRegistries().getFormatterRegistry() );
    }
    
}
