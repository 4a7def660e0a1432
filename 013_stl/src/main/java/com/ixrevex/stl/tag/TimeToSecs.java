/*
 * Converts a time-like value to a TsDateTime and returns the number of seconds since midnight. For
 * example, 01:02:03 gives 3600 + 120 + 3 = 3723.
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

/**
 * TIMETOSECS
 */
final class TimeToSecs
        extends TsUnaryTag<TsObject> {

    TimeToSecs() {
        super(
                new TsGenericFormalParameter(
                        TsObject.class, TsString.valueOf("time")),
                StlLogMarkers.TIMETOSECS);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsObject time) {
        return TsResults.of(
                TsNumber.valueOf(TsDateTime.valueOf(time).getSecondOfDay()));
    }

}
