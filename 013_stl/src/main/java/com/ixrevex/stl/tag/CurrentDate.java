/*
 * Produces the current date for the @CURRENTDATE tag, formatted by a named formatter taken from
 * the optional format argument or, without it, by the date format of the interpreter's
 * configuration stack. With an explicit format, the formatted date is parsed back and, if the
 * parsed value differs, that value replaces it and a deprecation warning is logged. The chosen
 * formatter is logged on both paths before the date is returned.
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
 * {@code @CURRENTDATE} returns the current date as a {@link TsString}. The optional {@code FORMAT=} attribute may be
 * specified to override the default date format.
 */
final class CurrentDate extends TsUnaryTag<TsString> {
    CurrentDate() {
        // Declares a single optional string parameter named format, so _call receives null when
        // FORMAT= is omitted.
        super(new TsGenericFormalParameter(TsString.class,
                                           TsString.valueOf("format"),
                                           TsGenericFormalParameter.FLAGS_OPTIONAL),
              StlLogMarkers.CURRENTDATE);
    }
    
    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              @Nullable final TsString format) {
        final TsDateTimeFormatter formatter;
        TsDateTime currentDate;
        
        if (format != null) {
            formatter = TsDateTimeFormatter.forName(format);
            currentDate = TsDateTime.currentDate(formatter);
            
            // The formatted text is re-parsed with both optional parse arguments absent; if
            // parsing throws, the exception is dropped and the freshly built date is returned as
            // is.
            try {
                final TsDateTime overriddenCurrentDate = TsDateTime.parse(currentDate.format(),
                                                                          Optional.absent(),
                                                                          Optional.absent());
                
                // A mismatch means the text produced by the format parses to a different datetime
                // than the current date, and that parsed value is returned instead.
                if (!overriddenCurrentDate.equals(currentDate)) {
                    _warn(interpreter,
                          "@CURRENTDATE: allowing FORMAT= constants to override parts of the datetime, this behavior is deprecated");
                    
                    currentDate = overriddenCurrentDate;
                }
            } catch (TsDateTimeException ignored) {
            }
        } else {
            formatter = interpreter.getCurrentScopeStack().getConfigurationStack().getDateFormat();
            currentDate = TsDateTime.currentDate(formatter);
        }
        
        _info(interpreter, "{}", formatter);
        return TsResults.of(currentDate);
    }
}
