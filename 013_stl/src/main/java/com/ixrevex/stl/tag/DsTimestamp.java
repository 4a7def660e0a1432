/*
 * Formats a value as an SQL timestamp through the interpreter's formatter registry, always with
 * the format name "datetime:sql-ts".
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
 * Return a date value formatted as an SQL timestamp.
 */
final class DsTimestamp extends TsNativeMethodTag {

    DsTimestamp()
    {
        super( StlLogMarkers.DSTIMESTAMP );
    }

    public TsObject call( final TsInterpreter interpreter, TsObject date, final @Nullable TsString informat )
    {
        // The value is parsed only when a non-empty informat is supplied and it is not yet a
        // TsDateTime. Otherwise the formatter receives the original object, whatever its type.
        if( null != informat && ! informat.isEmpty() && ! ( date instanceof TsDateTime ) )
        {
            date = TsDateTime.parse( TsString.valueOf( date ), informat, interpreter );
        }

        return TsFormattables.format( date, TsString.valueOf( "datetime:sql-ts" ), interpreter
            .getRegistries().getFormatterRegistry() );
    }

}
