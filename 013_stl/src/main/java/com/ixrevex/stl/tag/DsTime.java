/*
 * Formats a value as an SQL time through the interpreter's formatter registry, always with the
 * format name "datetime:sql-time".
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
 * Return a date value formatted as an SQL time.
 */
final class DsTime extends TsNativeMethodTag {

    DsTime()
    {
        super( StlLogMarkers.DSTIME );
    }

    public TsObject call( final TsInterpreter interpreter, TsObject date, final @Nullable TsString informat )
    {
        // A string with an informat is parsed into a TsDateTime first. The same string without an
        // informat, or a value that is already a TsDateTime, goes to the formatter as given.
        if( null != informat && ! informat.isEmpty() && ! ( date instanceof TsDateTime ) )
        {
            date = TsDateTime.parse( TsString.valueOf( date ), informat, interpreter );
        }

        return TsFormattables.format( date, TsString.valueOf( "datetime:sql-time" ), interpreter
            .getRegistries().getFormatterRegistry() );
    }

}
