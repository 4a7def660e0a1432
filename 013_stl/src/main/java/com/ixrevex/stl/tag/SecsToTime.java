package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * The '@SECSTOTIME' STL subroutine.
 *
 * <p>
 * Converts the specified number of seconds since the beginning of a day into that corresponding time-of-day value.
 */
final class SecsToTime extends TsNativeMethodTag {


    public TsDateTime call(
            final TsInterpreter interpreter,
            final TsNumber secs,
            @Nullable final TsString format) {
        final TsDateTimeFormatter formatter;
        if (format != null) {
            // An explicit format name overrides the configured time format.
            formatter = TsDateTimeFormatter.forName(format);
        } else {
            formatter = interpreter.getCurrentScopeStack().getConfigurationStack().getTimeFormat();
        }
        // Fractional seconds are truncated by longValue before conversion.
        return TsDateTime.ofSecondOfDay(secs.longValue(), formatter);
    }


    /**
     * The '@SECSTOTIME' STL subroutine.
     */
    SecsToTime() {
        super(StlLogMarkers.SECSTOTIME);
    }
}
