/*
 * Provides Joda-Time printers for three strftime week fields: the day of week with Sunday as 0,
 * and the week of the year counted from the first Sunday or from the first Monday. Each directive
 * comes as two shared singletons, PADDED with at least two digits and UNPADDED with at least one.
 * Directive routes both instant-based printTo overloads into one abstract _printTo over
 * Appendable. Parsing always fails and printing a ReadablePartial throws. When a field cannot be
 * computed, the output is a run of replacement characters as wide as the minimum digit count.
 */
package com.ixrevex.core.time.format;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import org.joda.time.Chronology;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeParser;
import org.joda.time.format.DateTimeParserBucket;
import org.joda.time.format.DateTimePrinter;
import org.joda.time.format.FormatUtils;

public final class StrftimeFormatters {

    /**
     * Subclasses implement only _printTo and estimatePrintedLength, and use the static helpers to
     * turn Joda's one-based, Monday-first fields into strftime's zero-based values.
     */
    public static abstract class Directive implements DateTimeParser, DateTimePrinter {

        protected static int _getTmWday(final Chronology chrono, final long instant) {
            //Java's week starts on monday, we will calculate this however C's strftime will return a range from 0-6 with 0 being Sunday and 6 being Saturday. tm_wday is 0 indexed so these will be Sunday being 0.
            int tm_wday = DateTimeFieldType.dayOfWeek().getField(chrono).get(instant);
            // A Sunday comes back from Joda as 7 and becomes 0, while a Friday comes back as 5 and
            // is kept.
            if(tm_wday == 7) {
                tm_wday = 0;
            }
            return tm_wday;
        }

        protected static int _getTmYday(final Chronology chrono, final long instant) {
            //Java's day of the year is one based, C's must be zero based
            return DateTimeFieldType.dayOfYear().getField(chrono).get(instant) - 1;
        }

//-- //

        protected Directive() {
        }

//-- Overrides --//

        @Override
        public int estimateParsedLength() {
            // No text is ever consumed because parseInto never succeeds, so the estimate is 0.
            return 0;
        }

        @Override
        public int parseInto(final DateTimeParserBucket bucket, final String text, final int position) {
            // Joda treats a negative result as a failure at position ~result, so -1 reports a
            // failure at position 0 whatever position was passed in.
            return -1;
        }

        @Override
        public void printTo(
                final StringBuffer buf, final long instant, final Chronology chrono,
                final int displayOffset, final DateTimeZone displayZone, final Locale locale) {
            // StringBuffer is an Appendable, which lets both overloads share _printTo; the checked
            // IOException is rethrown unchecked to fit this signature.
            try {
                _printTo(buf,instant,chrono,displayOffset,displayZone,locale);
            } catch (IOException e) {
                //StringBuffer does not throw errors, this should never happen
                throw new RuntimeException(e);
            }
        }

        @Override
        public void printTo(final StringBuffer buf, final ReadablePartial partial, final Locale locale) {
            // Only instant-based printing is implemented, so a formatter asked to print a
            // ReadablePartial gets this exception.
            throw new UnsupportedOperationException("partial printing not supported");
        }

        @Override
        public void printTo(
                final Writer out, final long instant, final Chronology chrono,
                final int displayOffset, final DateTimeZone displayZone, final Locale locale)
                throws IOException {
            // Here an IOException from the Writer propagates unchanged, unlike in the StringBuffer
            // overload.
            _printTo(out,instant,chrono,displayOffset,displayZone,locale);
        }

        @Override
        public void printTo(final Writer out, final ReadablePartial partial, final Locale locale) throws IOException {
            throw new UnsupportedOperationException("partial printing not supported");
        }

//-- //

        protected abstract void _printTo(
                final Appendable appendable, final long instant, final Chronology chrono,
                final int displayOffset, final DateTimeZone displayZone, final Locale locale)
                throws IOException;

    }

//-- Concrete Directives --//

    public static final class LowerCaseWDirective extends Directive {

        //Pad locations by a 0 by default or not
        public static final LowerCaseWDirective PADDED = new LowerCaseWDirective(2);
        /**
         * UNPADDED prints the day as is, so a Wednesday gives "3", while PADDED, with minDigits 2,
         * gives "03".
         */
        public static final LowerCaseWDirective UNPADDED = new LowerCaseWDirective(1);

        @Override
        public int estimatePrintedLength() {
            // Values run from 0 to 6, so the minimum digit count is also the exact printed width.
            return minDigits;
        }

//-- //

        private LowerCaseWDirective(final int minDigits) {
            this.minDigits = minDigits;
        }

//-- //

        @Override
        protected void _printTo(
                final Appendable appendable, final long instant, final Chronology chrono,
                final int displayOffset, final DateTimeZone displayZone, final Locale locale)
                throws IOException {
            // Any runtime failure while reading the day of week prints minDigits replacement
            // characters instead, so the output width stays the same.
            try {
                //Java's week starts on monday, we will calculate this however C's strftime will return a range from 0-6 with 0 being Sunday and 6 being Saturday. tm_wday is 0 indexed so these will be Sunday being 0.
                int tm_wday = DateTimeFieldType.dayOfWeek().getField(chrono).get(instant);
                if(tm_wday == 7) {
                    tm_wday = 0;
                }
                FormatUtils.appendPaddedInteger(appendable,tm_wday,minDigits);
            } catch (RuntimeException e) {
                __appendUnknownString(appendable, minDigits);
            }
        }

//-- //

        private final int minDigits;
    }

    /**
     * Prints the week of the year with Sunday as the first day: days before the year's first
     * Sunday fall in week 0, and values run from 0 to 53.
     */
    public static final class UpperCaseUDirective extends Directive {

        //%U, %W: Pads location by a 0
        public static final UpperCaseUDirective PADDED = new UpperCaseUDirective(2);
        public static final UpperCaseUDirective UNPADDED = new UpperCaseUDirective(1);

        @Override
        public int estimatePrintedLength() {
            return minDigits;
        }

//-- //

        private UpperCaseUDirective(final int minDigits) {
            this.minDigits = minDigits;
        }

//-- //

        @Override
        protected void _printTo(
                final Appendable appendable, final long instant, final Chronology chrono,
                final int displayOffset, final DateTimeZone displayZone, final Locale locale)
                throws IOException {
            try {
                final int tm_wday = _getTmWday(chrono, instant);
                final int tm_yday = _getTmYday(chrono, instant);

                // Adding 7 - tm_wday moves the day to the end of its Sunday-started week before
                // dividing. For a Sunday January 1 this gives (0 + 7 - 0) / 7 = 1, and for a
                // Saturday January 1 it gives (0 + 7 - 6) / 7 = 0.
                final int fieldValue = (tm_yday + 7 - tm_wday) / 7;

                // With PADDED, week 5 prints as "05"; values of two digits are never cut short.
                FormatUtils.appendPaddedInteger(appendable,fieldValue,minDigits);
            } catch (RuntimeException e) {
                __appendUnknownString(appendable, minDigits);
            }
        }

//-- //

        private final int minDigits;
    }

    /**
     * Works like UpperCaseUDirective, but weeks start on Monday, so days before the year's first
     * Monday fall in week 0.
     */
    public static final class UpperCaseWDirective extends Directive {

        //%U, %W: Pads location by a 0
        public static final UpperCaseWDirective PADDED = new UpperCaseWDirective(2);
        public static final UpperCaseWDirective UNPADDED = new UpperCaseWDirective(1);

        @Override
        public int estimatePrintedLength() {
            return minDigits;
        }

//-- //

        private UpperCaseWDirective(final int minDigits) {
            this.minDigits = minDigits;
        }

//-- //

        @Override
        protected void _printTo(
                final Appendable appendable, final long instant, final Chronology chrono,
                final int displayOffset, final DateTimeZone displayZone, final Locale locale)
                throws IOException {
            try {
                final int tm_wday = _getTmWday(chrono, instant);
                final int tm_yday = _getTmYday(chrono, instant);

                // The ternary gives the days since Monday (Monday 0, Sunday 6). For a Monday
                // January 1 this gives (0 + 7 - 0) / 7 = 1, and for a Sunday January 1 it gives (0
                // + 7 - 6) / 7 = 0.
                final int fieldValue = ( tm_yday + 7 - ( tm_wday > 0 ? tm_wday - 1 : 6 ) ) / 7;

                FormatUtils.appendPaddedInteger(appendable,fieldValue,minDigits);
            } catch (RuntimeException e) {
                __appendUnknownString(appendable, minDigits);
            }
        }

//-- //

        private final int minDigits;
    }

//-- //

    private static void __appendUnknownString(final Appendable appendable, final int len) throws IOException {
        // Runs exactly len times as i counts down from len - 1 to 0, so a len of 0 appends
        // nothing.
        for (int i=len; --i>=0;) {
            appendable.append('\uFFFD');
        }
    }

//-- //

    private StrftimeFormatters() {
    }

}
