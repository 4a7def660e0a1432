/*
 * Converts a value to seconds since the epoch: the argument is turned into a TsDateTime, and its
 * toEpochSecond result is returned as a TsNumber.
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

final class TsToSecs extends TsUnaryTag<TsObject> {
    TsToSecs() {
        // The parameter accepts any object type, so conversion is left to TsDateTime.valueOf, and
        // unsupported inputs fail there.
        super(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("ts")), StlLogMarkers.TSTOSECS);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsObject ts) {
        return TsResults.of(TsNumber.valueOf(TsDateTime.valueOf(ts).toEpochSecond()));
    }
}
