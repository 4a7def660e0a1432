/*
 * Shifts a date value by a whole number of days, given as a number or a string, and returns the
 * resulting TsDateTime.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

import java.time.temporal.ChronoUnit;

final class Days extends TsNativeMethodTag {
    Days() {
        super(StlLogMarkers.DAYS);
    }
    
    public TsDateTime call(final TsInterpreter interpreter,
                           final TsObject date,
                           final TsNumberOrString days) {
        _info(interpreter, "{}", days);
        
        final TsDateTime date_ = TsDateTime.valueOf(date);
        final TsNumber days_ = TsNumber.valueOf(days);
        
        // The sign picks plus for positive counts and minus of the absolute value for negative
        // ones, so a days value of -3 goes to minus with 3; a zero count returns the converted
        // date unchanged.
        if (days_.signum() == 1) {
            return date_.plus(days_.longValue(), ChronoUnit.DAYS);
        } else if (days_.signum() == -1) {
            return date_.minus(Math.abs(days_.longValue()), ChronoUnit.DAYS);
        } else {
            return date_;
        }
    }
}
