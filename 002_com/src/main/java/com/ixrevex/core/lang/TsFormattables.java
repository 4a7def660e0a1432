/*
 * Static helpers that format any script value. A value implementing TsFormattable formats itself.
 * Any other value goes to the formatDefault overloads, which either call a script callable with
 * the value or look up a Formatter by format string in a registry. In both default paths an empty
 * sizeable value yields an empty string without consulting the formatter.
 */
package com.ixrevex.core.lang;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.formatter.Formatter;
import com.ixrevex.core.formatter.FormatterRegistry;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;

public final class TsFormattables {
    /**
     * Each format overload delegates to the value's own implementation when it is TsFormattable,
     * and otherwise to the matching formatDefault overload.
     */
    public static final TsObject format(final TsObject object, final TsCallable formatter, final TsInterpreter interpreter) {
        if (object instanceof TsFormattable) {
            return ((TsFormattable)object).format(formatter, interpreter);
        }
        return formatDefault(object, formatter, interpreter);
    }
    
    public static final TsObject format(final TsObject object, final TsObject format, final TsInterpreter interpreter) {
        if (object instanceof TsFormattable) {
            return ((TsFormattable)object).format(format, interpreter);
        }
        return formatDefault(object, format, interpreter);
    }
    
    public static final TsObject format(final TsObject object, final TsString format, final FormatterRegistry formatterRegistry) {
        if (object instanceof TsFormattable) {
            return ((TsFormattable)object).format(format, formatterRegistry);
        }
        return formatDefault(object, format, formatterRegistry);
    }
    
    /**
     * Calls the formatter with the value as its single positional argument and joins the returned
     * results into one value.
     */
    public static final TsObject formatDefault(final TsObject object, final TsCallable formatter,
        final TsInterpreter interpreter) {
        if (__isEmpty(object)) {
            return TsString.EMPTY;
        }
        
        TsResults results = formatter.call(new CallState(ImmutableList.of(
            new TsPositionalActualParameter(object)), interpreter));
        return results.join();
    }
    
    /**
     * A callable format is invoked directly. Any other format object is converted to a string and
     * resolved through the interpreter's formatter registry.
     */
    public static final TsObject formatDefault(final TsObject object, final TsObject format, final TsInterpreter interpreter) {
        if (format instanceof TsCallable) {
            return formatDefault(object, (TsCallable)format, interpreter);
        }
        return formatDefault(object, TsString.valueOf(format),
            interpreter.getRegistries().getFormatterRegistry());
    }
    
    /**
     * The formatter is looked up by the format text and also receives the format itself, so one
     * formatter can interpret the format's details.
     */
    public static final TsObject formatDefault(final TsObject object, final TsString format,
        final FormatterRegistry formatterRegistry) {
        if (__isEmpty(object)) {
            return TsString.EMPTY;
        }
        
        Formatter formatter = formatterRegistry.getFormatter(format.asString());
        return formatter.format(format, object);
    }
    
    /**
     * Only TsSizeable values can count as empty; all others are formatted even if they hold
     * nothing.
     */
    private static boolean __isEmpty(final TsObject object) {
        if (object instanceof TsSizeable) {
            return ((TsSizeable)object).isEmpty();
        }
        return false;
    }
    
    private TsFormattables() {
    }
}
