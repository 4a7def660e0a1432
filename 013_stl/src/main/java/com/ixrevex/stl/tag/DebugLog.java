/*
 * Returns the events held by the debug logger as a single result, after logging an empty info
 * message.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.logging.TsLoggingEvent;
import com.ixrevex.stl.StlLogMarkers;

final class DebugLog extends TsNullaryTag {
    DebugLog() {
        super(StlLogMarkers.DEBUGLOG);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter
            ) {
        _info(interpreter, "");

        final TsImmutableOrderedList<TsLoggingEvent> debugLog = interpreter.getLoggerStack().getDebugLogger().getLog();
        // An empty log yields no results at all rather than one empty list.
        if (!debugLog.isEmpty()) {
            return TsResults.of(
                    debugLog
            );
        } else {
            return TsResults.of();
        }
    }
}
