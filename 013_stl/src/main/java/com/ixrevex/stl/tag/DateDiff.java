/*
 * Computes the difference between two date values, counted in a unit chosen by a one- or
 * two-letter code. Both arguments are converted with TsDateTime.valueOf, and translateUnit maps
 * the code to a ChronoUnit whose between method counts whole units from the second date to the
 * first.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

import java.time.temporal.ChronoUnit;

import javax.annotation.Nullable;

final class DateDiff extends TsNativeMethodTag {
    /**
     * Translates a {@code UNIT} to a {@linkplain ChronoUnit chronological unit}.
     *
     * @param unit 1-2 character unit.
     * @return chronological unit.
     * @throws TsIllegalArgumentException a {@code UNIT} is not valid.
     */
    static ChronoUnit translateUnit(@Nullable final TsString unit) {
        // Omitting UNIT means days.
        if (unit == null) {
            return ChronoUnit.DAYS;
        }
        
        // Length is checked before the lookup; matching is case-insensitive, so "mi" gives minutes
        // while "M" alone means months.
        if (unit.isEmpty() || (unit.length() > 2)) {
            throw new TsIllegalArgumentException("expected 1-2 character UNIT");
        }
        
        switch (unit.asString().toUpperCase()) {
            case "D":
                return ChronoUnit.DAYS;
            case "H":
                return ChronoUnit.HOURS;
            case "M":
                return ChronoUnit.MONTHS;
            case "MI":
                return ChronoUnit.MINUTES;
            case "MS":
                return ChronoUnit.MILLIS;
            case "NS":
                return ChronoUnit.NANOS;
            case "S":
                return ChronoUnit.SECONDS;
            case "US":
                return ChronoUnit.MICROS;
            case "Y":
                return ChronoUnit.YEARS;
            case "W":
                return ChronoUnit.WEEKS;
            default:
                throw new TsIllegalArgumentException(String.format("unknown UNIT '%s'", unit.asString()));
        }
    }
    
    DateDiff() {
        super(StlLogMarkers.DATEDIFF);
    }
    
    public TsNumber call(final TsInterpreter interpreter,
                         final TsObject date1,
                         final TsObject date2,
                         @Nullable final TsString unit) {
        _info(interpreter, "");
        
        final TsDateTime date1_ = TsDateTime.valueOf(date1);
        final TsDateTime date2_ = TsDateTime.valueOf(date2);
        // The second date is the start, so the result is positive when date1 is later: date1 on
        // the 10th and date2 on the 3rd of one month give 7 with the default unit, and -7 if
        // swapped. daysBetween holds the count in whichever unit was chosen.
        final long daysBetween = translateUnit(unit).between(date2_.asDateTime(), date1_.asDateTime());
        
        _info(interpreter, "{} - {} = {}", date1_, date2_, Long.valueOf(daysBetween));
        return TsNumber.valueOf(daysBetween);
    }
}
