/*
 * Reports whether a value counts as a date-time according to TsDateTime.isDateTime, and logs the
 * outcome as true or false at info level.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

final class IsDate extends TsUnaryTag<TsObject> {
    IsDate() {
        // The parameter is named str, but callers can still pass it under the legacy name value.
        super(
                TsGenericFormalParameter.builder().
                        setType(TsObject.class).
                        setLegacyAlias("value").
                        setName("str").
                        build(),
                StlLogMarkers.ISDATE);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsObject value) {
        if (TsDateTime.isDateTime(interpreter, value)) {
            this._info(interpreter, "true");
            return TsBoolean.TRUE.asResults();
        } else {
            this._info(interpreter, "false");
            return TsBoolean.FALSE.asResults();
        }
    }
}
