/*
 * Converts a number of seconds since the epoch into a date-time value that carries a formatter.
 * call hands off to _eval, which uses an explicit format name when given and otherwise asks the
 * overridable _getFormatter hook, then scales seconds to milliseconds. Subclasses pass their own
 * log marker to the protected constructor and override _getFormatter to change the default format,
 * as SecsToDate does.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * The '@SECSTOTS' STL subroutine.
 *
 * <p>
 * Converts the specified number of seconds since the epoch into a timestamp.
 */
class SecsToTs extends TsNativeMethodTag {


    //--------------------------------------------------------------------------------------------------------------------
    // PUBLIC INSTANCE METHODS
    //--------------------------------------------------------------------------------------------------------------------

    public TsDateTime call(
            final TsInterpreter interpreter,
            final TsNumber secs,
            @Nullable final TsString format) {
        return _eval(interpreter, secs, format);
    }


    //--------------------------------------------------------------------------------------------------------------------
    // PROTECTED INSTANCE METHODS
    //--------------------------------------------------------------------------------------------------------------------

    protected TsDateTime _eval(
            final TsInterpreter interpreter,
            final TsNumber secs,
            @Nullable final TsString format) {
        final TsDateTimeFormatter formatter;
        if (format != null) {
            // An explicit format name takes priority over any configured default.
            formatter = TsDateTimeFormatter.forName(format);
        } else {
            formatter = _getFormatter(interpreter);
        }
        // Seconds become milliseconds in long arithmetic, e.g. 90 seconds gives 90000 ms.
        return TsDateTime.ofEpochMilli(1000 * secs.longValue(), formatter);
    }

    /**
     * Default formatter when no format is passed; subclasses override this to pick another
     * configured format.
     */
    protected TsDateTimeFormatter _getFormatter(final TsInterpreter interpreter) {
        return interpreter.getCurrentScopeStack().getConfigurationStack().getTimestampFormat();
    }


    /**
     * The '@SECSTOTS' STL subroutine.
     */
    SecsToTs() {
        super(StlLogMarkers.SECSTOTS);
    }

    /**
     * The '@SECSTOTS' STL subroutine, subclassed.
     */
    SecsToTs(final TsLogMarker logMarker) {
        // Lets a subclass log under its own marker while sharing the conversion.
        super(logMarker);
    }
}
