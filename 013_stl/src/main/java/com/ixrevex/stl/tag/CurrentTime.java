/*
 * Produces the current time for the @CURRENTTIME tag, using a formatter looked up by name from the
 * optional format argument or, when it is omitted, the time format held by the interpreter's
 * configuration stack. An explicit format triggers a round trip: the formatted time is parsed
 * again, and a differing parsed value replaces it with a deprecation warning. The formatter in use
 * is logged before returning.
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
 * {@code @CURRENTTIME} returns the current time as a {@link TsString}. The optional {@code FORMAT=} attribute may be
 * specified to override the default time format.
 */
final class CurrentTime extends TsUnaryTag<TsString> {
    CurrentTime() {
        // One optional string parameter named format; the interpreter passes null for it when
        // FORMAT= is absent.
        super(new TsGenericFormalParameter(TsString.class, TsString.valueOf("format"), TsGenericFormalParameter.FLAGS_OPTIONAL),
              StlLogMarkers.CURRENTTIME);
    }
    
    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              @Nullable final TsString format) {
        final TsDateTimeFormatter formatter;
        TsDateTime currentTime;
        
        if (format != null) {
            formatter = TsDateTimeFormatter.forName(format);
            currentTime = TsDateTime.currentTime(formatter);
            
            // Parsing happens with both optional arguments absent, and a TsDateTimeException
            // leaves the originally built time in place.
            try {
                final TsDateTime overriddenCurrentTime = TsDateTime.parse(currentTime.format(),
                                                                          Optional.absent(),
                                                                          Optional.absent());
                
                // Only a parsed value that differs from the current time is adopted, together with
                // the warning.
                if (!overriddenCurrentTime.equals(currentTime)) {
                    _warn(interpreter,
                          "@CURRENTTIME: allowing FORMAT= constants to override parts of the datetime, this behavior is deprecated");
                    
                    currentTime = overriddenCurrentTime;
                }
            } catch (TsDateTimeException ignored) {
            }
        } else {
            formatter = interpreter.getCurrentScopeStack().getConfigurationStack().getTimeFormat();
            currentTime = TsDateTime.currentTime(formatter);
        }
        
        _info(interpreter, "{}", formatter);
        return TsResults.of(currentTime);
    }
}
