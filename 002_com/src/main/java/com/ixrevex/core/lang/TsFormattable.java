/*
 * Implemented by script values that format themselves, given a callable, any formatter object, or
 * a format string resolved through a formatter registry.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.formatter.FormatterRegistry;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.call.TsCallable;

public interface TsFormattable extends TsObject {
    TsObject format(final TsCallable formatter, final TsInterpreter interpreter);
    
    TsObject format(final TsObject formatter, final TsInterpreter interpreter);
    
    TsObject format(final TsString format, final FormatterRegistry formatterRegistry);
}
