/*
 * Converts a timestamp-like value to a TsDateTime and moves it to UTC, keeping the same instant.
 * For example, 10:00 at +02:00 becomes 08:00 at UTC.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

import java.time.ZoneOffset;

/**
 * TOGMT
 */
final class ToGmt
        extends TsUnaryTag<TsObject> {

    ToGmt() {
        super(
                new TsGenericFormalParameter(
                        TsObject.class, TsString.valueOf("ts")),
                StlLogMarkers.TOGMT);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsObject ts) {
        return TsResults.of(
                TsDateTime.valueOf(ts).withZoneSameInstant(ZoneOffset.UTC));
    }

}
