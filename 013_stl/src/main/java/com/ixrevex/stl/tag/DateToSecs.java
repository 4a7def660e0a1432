/*
 * Converts one date argument to a TsDateTime, truncates it to the start of its day and returns
 * that instant as epoch seconds, so any time of day is discarded.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

final class DateToSecs extends TsUnaryTag<TsObject> {
    DateToSecs() {
        super(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("date")), StlLogMarkers.DATETOSECS);
    }
    
    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final TsObject date) {
        _info(interpreter, "");
        // Two values on the same day, such as 09:00 and 17:30, give the same number.
        return TsResults.of(TsNumber.valueOf(TsDateTime.valueOf(date).truncatedToDays().toEpochSecond()));
    }
}
