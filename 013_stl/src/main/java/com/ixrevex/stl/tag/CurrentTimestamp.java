/*
 * Produces the current date and time for the @CURRENTTIMESTAMP tag, formatted by a named formatter
 * from the optional format argument or otherwise by the timestamp format of the interpreter's
 * configuration stack. With an explicit format, the formatted value is parsed back, and when the
 * parsed datetime differs it replaces the current one and a deprecation warning is logged. The
 * formatter actually used is logged on both paths.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.TsDateTimeException;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * {@code @CURRENTTIMESTAMP} returns the current date/time as a {@link TsString}. The optional {@code FORMAT=}
 * attribute may be specified to override the default date/time format.
 */
final class CurrentTimestamp extends TsUnaryTag<TsString> {
    CurrentTimestamp() {
        // The only parameter, format, is an optional string, so omitting FORMAT= reaches _call as
        // null.
        super(new TsGenericFormalParameter(TsString.class, TsString.valueOf("format"), TsGenericFormalParameter.FLAGS_OPTIONAL),
              StlLogMarkers.CURRENTTIMESTAMP);
    }
    
    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              @Nullable final TsString format) {
        final TsDateTimeFormatter formatter;
        TsDateTime currentTimestamp;
        
        if (format != null) {
            formatter = TsDateTimeFormatter.forName(format);
            currentTimestamp = TsDateTime.currentTimestamp(formatter);
            
            // The formatted timestamp is parsed with both optional arguments absent; a parse
            // failure is swallowed and keeps the original timestamp.
            try {
                final TsDateTime overriddenCurrentTimestamp = TsDateTime.parse(currentTimestamp.format(),
                                                                               Optional.absent(),
                                                                               Optional.absent());
                
                // When the round trip yields a different datetime, that value becomes the result
                // and the warning is issued.
                if (!overriddenCurrentTimestamp.equals(currentTimestamp)) {
                    _warn(interpreter,
                          "@CURRENTTIMESTAMP: allowing FORMAT= constants to override parts of the datetime, this behavior is deprecated");
                    
                    currentTimestamp = overriddenCurrentTimestamp;
                }
            } catch (TsDateTimeException ignored) {
            }
        } else {
            formatter = interpreter.getCurrentScopeStack().getConfigurationStack().getTimestampFormat();
            currentTimestamp = TsDateTime.currentTimestamp(formatter);
        }
        
        _info(interpreter, "{}", formatter);
        return TsResults.of(currentTimestamp);
    }
}
