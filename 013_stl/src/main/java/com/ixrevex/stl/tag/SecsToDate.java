/*
 * Converts seconds since the epoch into a date-time value, reusing the conversion in SecsToTs but
 * defaulting to the configured date format instead of the timestamp format.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * The '@SECSTODATE' STL subroutine.
 */
final class SecsToDate extends SecsToTs {


    //--------------------------------------------------------------------------------------------------------------------
    // OVERRIDE
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    public TsDateTime call(
            final TsInterpreter interpreter,
            final TsNumber secs,
            @Nullable final TsString format) {
        // The inherited _eval calls the _getFormatter below only when no format name is given.
        return _eval(interpreter, secs, format);
    }

    @Override
    protected TsDateTimeFormatter _getFormatter(final TsInterpreter interpreter) {
        // The date format is read from the configuration stack on each call, so it follows the
        // configuration current at that moment.
        return interpreter.getCurrentScopeStack().getConfigurationStack().getDateFormat();
    }


    /**
     * The '@SECSTODATE' STL subroutine.
     */
    SecsToDate() {
        super(StlLogMarkers.SECSTODATE);
    }
}
