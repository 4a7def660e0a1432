/*
 * Shifts a date-time forward or backward by an amount of a time unit that DateDiff translates, and
 * returns the shifted value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AddTime extends TsNativeMethodTag {

    AddTime() {
        super(StlLogMarkers.ADDTIME);
    }

    public TsDateTime call(final TsInterpreter interpreter, final TsDateTime timestamp, final TsNumberOrString number, @Nullable final TsString unit) {
        final TsNumber amount = TsNumber.valueOf(number);
        // When no unit is given, the log shows D.
        _info(interpreter, "{} + {}{}", timestamp, amount.toPlainString(), unit != null ? unit.asString() : 'D');
        // The sign of the amount picks between plus and minus.
        if(amount.signum() == 1) {
            return timestamp.plus(amount.longValue(), DateDiff.translateUnit(unit));
        } else if(amount.signum() == -1) {
            // A negative amount is turned into its absolute value and subtracted, so -3 becomes
            // minus(3, unit).
            return timestamp.minus(Math.abs(amount.longValue()), DateDiff.translateUnit(unit));
        } else {
            //Amount is zero, so return the same timestamp
            return timestamp;
        }
    }
}
