/*
 * Builds Joda-Time formatters from strptime-style pattern strings and uses them to print and parse
 * TsDateTime values. forStrptimeFormat walks the pattern once, turning each directive into a
 * builder call and each composite directive into a sub-formatter built by a recursive call. The
 * resulting immutable object keeps both the Joda formatter and the original pattern text.
 * Equality, hashing, logging and archiving use only that pattern text. Parsing returns null
 * instead of throwing, and fills a missing date or time with fixed placeholder values.
 */
package com.ixrevex.core.time.format;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javax.annotation.Nullable;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.chrono.ISOChronology;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;
import org.joda.time.format.DateTimeParserBucket;
import org.slf4j.Marker;

public final class TsDateTimeFormatter
		implements Archivable, TsImmutableObject<TsDateTimeFormatter> {

	/**
	 * Stores a formatter as its pattern text and rebuilds it with forStrptimeFormat, so the
	 * rebuilt formatter carries the same pattern that equals compares.
	 */
	private static final class TsDateTimeFormatterArchiver
			extends AbstractStringArchiver<TsDateTimeFormatter> {
		
		@Override
		public int getId() {
			return 6;
		}

		@Override
		protected String _archive(final TsDateTimeFormatter object) {
			return object.asStrptimeFormat().asString();
		}

		@Override
		protected TsDateTimeFormatter _unarchive(final String string) {
			return TsDateTimeFormatter.forStrptimeFormat(TsString.valueOf(string));
		}
	}

	/**
	 * Strips an optional "datetime:" prefix, then matches the rest case-insensitively against the
	 * known names. Anything else is parsed as a strptime pattern in its original case. For example
	 * "datetime:HTTP" becomes "HTTP", matches "http" and returns HTTP, while "datetime:%Y" becomes
	 * forStrptimeFormat("%Y").
	 */
	public static TsDateTimeFormatter forName(TsString name) {
		Preconditions.checkNotBlank(name);
		if (name.asString().startsWith("datetime:")) {
			name = name.substring("datetime:".length());
		}
		switch (name.asString().toLowerCase()) {
			case "email":
				return EMAIL;
			case "iso-basic-date":
				return ISO_BASIC_DATE;
			case "iso-extended-date":
				return ISO_EXTENDED_DATE;
			case "http":
				return HTTP;
			case "rfc850":
				return RFC850;
			case "sql-date":
				return SQL_DATE;
			case "sql-time":
				return SQL_TIME;
			case "sql-ts":
				return SQL_TS;
			default:
				return forStrptimeFormat(name);
		}
	}

	/**
	 * Characters other than '%' become literals. The flag "%#" selects a minimum width of 1
	 * instead of 2 for numeric fields, so "%#d" prints day 5 as "5" where "%d" prints "05".
	 * Unknown directives throw TsIllegalArgumentException. Directives listed as unsupported throw
	 * UnsupportedOperationException.
	 */
	public static TsDateTimeFormatter forStrptimeFormat(final TsString strptimeString) {

		Preconditions.checkNotBlank(strptimeString);
		
		DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();

		for(int strptimeCharI = 0; strptimeCharI < strptimeString.length(); strptimeCharI += 1) {

			char strptimeChar = strptimeString.charAt(strptimeCharI);
	
			if (strptimeChar != '%') {
				builder.appendLiteral(strptimeChar);
				continue;
			}

			if (strptimeCharI + 1 == strptimeString.length()) {
				// a trailing '%' is kept as a literal
				builder.appendLiteral('%');
				break;
			}

			// Steps past the '%' so the index points at the flag or the conversion character.
			strptimeCharI += 1;

			boolean windowsPound;
			
			char nextStrptimeChar = strptimeString.charAt(strptimeCharI);
	        // A '#' flag consumes one more character, and the conversion character follows it.
	        if (nextStrptimeChar == '#') {
	        	windowsPound = true;
	        	if (strptimeCharI + 1 == strptimeString.length()) {
					// a trailing "%#" is kept as a literal
					builder.appendLiteral("%#");
					break;
	        	}
				strptimeCharI += 1;
				nextStrptimeChar = strptimeString.charAt(strptimeCharI);
	        } else {
	        	windowsPound = false;
	        }

			char conversionChar = nextStrptimeChar;

			switch (conversionChar) {
				case 'Y':
					// 1900 1902 2021 9999
					builder.appendYear(4, 4);
					break;
				case 'y':
					// 72 73 21 99
					builder.appendTwoDigitYear(1975);
					break;
				case 'M':
					// 00 01 02 59
					builder.appendMinuteOfHour(windowsPound ? 1 : 2);
					break;
				case 'm':
					// 01 02 11 12
					builder.appendMonthOfYear(windowsPound ? 1 : 2);
					break;
				case 'd':
					// 01 02 11 12 31
					builder.appendDayOfMonth(windowsPound ? 1 : 2);
					break;
				case 'j':
					// 42 293 356
					builder.appendDayOfYear(windowsPound ? 1 : 2);
					break;
				case 'H':
					// 00 01 02 23
					builder.appendHourOfDay(windowsPound ? 1 : 2);
					break;
				case 'I':
					// 01 02 11 12
					builder.appendClockhourOfHalfday(windowsPound ? 1 : 2);
					break;
				case 'S':
					// 00 01 02 59
					builder.appendSecondOfMinute(windowsPound ? 1 : 2);
					break;
				case 'h':
				case 'b':
					// 'Jan' 'Feb' 'Nov' 'Dec'
					builder.appendMonthOfYearShortText();
					break;
				case 'A':
					// 'Monday' 'Tuesday' ... 'Sunday'
					builder.appendDayOfWeekText();
					break;
				case 'B':
					// 'January' 'February' ... 'December'
					builder.appendMonthOfYearText();
					break;
				case 'a':
					// Mon Tue ... Sun
					builder.appendDayOfWeekShortText();
					break;
				case 'p':
					// AM PM
					builder.appendHalfdayOfDayText();
					break;
				case 'f':
					// 1 12 123
					builder.appendFractionOfSecond(1, 9);
					break;
				case 't':
					// TAB
					builder.appendLiteral('\t');
					break;
				case 'n':
					// NEWLINE
					builder.appendLiteral('\n');
					break;
				// Composite directives are expanded by a recursive call on a fixed sub-pattern,
				// and its Joda formatter is appended. The '#' flag has no effect here.
				case 'R': // %H:%M
					builder.append(forStrptimeFormat(TsString.valueOf("%H:%M")).delegate);
					break;
				case 'r': // %I:%M:%S %p
					builder.append(forStrptimeFormat(TsString.valueOf("%I:%M:%S %p")).delegate);
					break;
				case 'T': // %H:%M:%S
					builder.append(forStrptimeFormat(TsString.valueOf("%H:%M:%S")).delegate);
					break;
				case 'X': // %H:%M:%S (strftime says locale-dependent)
					builder.append(forStrptimeFormat(TsString.valueOf("%H:%M:%S")).delegate);
					break;
				case 'x': // %m/%d/%y (strftime says locale-dependent)
					// With the '#' flag, the composites 'x' and 'c' are rejected.
					if (windowsPound) {
						throw new UnsupportedOperationException();
					}
					builder.append(forStrptimeFormat(TsString.valueOf("%m/%d/%y")).delegate);
					break;
		        case 'c': // %m/%d/%y %H:%M:%S
					if (windowsPound) {
						throw new UnsupportedOperationException();
					}
					builder.append(forStrptimeFormat(TsString.valueOf("%m/%d/%y %H:%M:%S")).delegate);
		        	break;
		        case 'C': // %a %b %e %H:%M:%S %Y
		        	builder.append(forStrptimeFormat(TsString.valueOf("%a %b %e %H:%M:%S %Y")).delegate);
		        	break;
		        case 'D':
		        	builder.append(forStrptimeFormat(TsString.valueOf("%m/%d/%y")).delegate);
		        	break;
		        case 'U': // week of year, weeks starting on Sunday
					{
			        	// Each directive constant is passed as both printer and parser. The '#'
			        	// flag picks the unpadded constant.
			        	StrftimeFormatters.UpperCaseUDirective directive = windowsPound ? StrftimeFormatters.UpperCaseUDirective.UNPADDED : StrftimeFormatters.UpperCaseUDirective.PADDED;
						builder.append(directive, directive);
		        	}
		        	break;
		        case 'W': // week of year, weeks starting on Monday
		        	{
			        	StrftimeFormatters.UpperCaseWDirective directive = windowsPound ? StrftimeFormatters.UpperCaseWDirective.UNPADDED : StrftimeFormatters.UpperCaseWDirective.PADDED;
						builder.append(directive, directive);
		        	}
		        	break;
		        case 'w': // day of week as a number
		        	{
			        	StrftimeFormatters.LowerCaseWDirective directive = windowsPound ? StrftimeFormatters.LowerCaseWDirective.UNPADDED : StrftimeFormatters.LowerCaseWDirective.PADDED;
						builder.append(directive, directive);
		        	}
		        	break;
		        case 'e': // day of month 1-31, space-padded
		        	// Like 's' and 'k' below, this throws UnsupportedOperationException rather
		        	// than the TsIllegalArgumentException used for unknown characters.
		        	throw new UnsupportedOperationException();
		        case 'Z':
		        	builder.appendTimeZoneId();
		        	break;
		        case '%':
		        	builder.appendLiteral('%');
		        	break;
		        case 's': // date in epoch seconds
		        	throw new UnsupportedOperationException();
		        case 'k': // hour 0-23 (space-padded only)
		        	throw new UnsupportedOperationException();
		        default:
		            throw new TsIllegalArgumentException(String.format(
		            		"unknown date time format character '%c' in format \"%s\"",
		            		conversionChar, strptimeString));
			}
		}

		// Stores the pattern as written, not expanded. So "%T" and "%H:%M:%S" compare unequal even
		// though they print the same text.
		return new TsDateTimeFormatter(builder.toFormatter(), strptimeString);
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	/**
	 * Rebuilds the same wall-clock fields in the same zone as a Joda DateTime. Nanoseconds are cut
	 * to milliseconds, so 123_456_789 ns becomes 123 ms.
	 */
	private static DateTime __toJodaDateTime(final TsDateTime dateTime) {
		
		final DateTimeZone zone;
        if (dateTime.asDateTime().getZone().getId().equals("Z")) {
            // the "Z" identifier in ZonedDateTime means UTC
            zone = DateTimeZone.UTC;
        } else {
            // Joda throws IllegalArgumentException for a zone id it does not know.
            zone = DateTimeZone.forID(dateTime.asDateTime().getZone().getId());
        }
        
     	DateTime day = new DateTime(
     			dateTime.asDateTime().getYear(),
     			dateTime.asDateTime().getMonthValue(),
     			dateTime.asDateTime().getDayOfMonth(),
     			dateTime.asDateTime().getHour(),
     			dateTime.asDateTime().getMinute(),
     			dateTime.asDateTime().getSecond(),
     			dateTime.asDateTime().getNano() / 1_000_000,
     			zone
    			);
     	
     	return day;
	}
	
	/**
	 * EMAIL, HTTP and RFC1123 print a fixed zone text ("+0000", "UTC", "GMT") without converting
	 * the time, so their output is correct only for values already in UTC.
	 */
	public static final TsDateTimeFormatter EMAIL = forStrptimeFormat(TsString.valueOf("%a, %d %b %Y %H:%M:%S +0000"));

	public static final TsDateTimeFormatter HTTP = forStrptimeFormat(TsString.valueOf("%a, %d %b %Y %H:%M:%S UTC"));

	public static final TsDateTimeFormatter ISO_BASIC_DATE = forStrptimeFormat(TsString.valueOf("%Y%m%d"));

	public static final TsDateTimeFormatter ISO_EXTENDED_DATE = forStrptimeFormat(TsString.valueOf("%Y-%m-%d"));

	public static final TsDateTimeFormatter ISO_EXTENDED_TIME_MINUTES = forStrptimeFormat(TsString.valueOf("%H:%M"));

	public static final TsDateTimeFormatter ISO_EXTENDED_TIME_SECONDS = forStrptimeFormat(TsString.valueOf("%H:%M:%S"));

	public static final TsDateTimeFormatter RFC1123 = forStrptimeFormat(TsString.valueOf("%a, %d %b %Y %H:%M:%S GMT"));

	public static final TsDateTimeFormatter RFC850 = forStrptimeFormat(TsString.valueOf("%A, %d-%b-%y %H:%M:%S GMT"));

	public static final TsDateTimeFormatter SQL_DATE = forStrptimeFormat(TsString.valueOf("{ d '%Y-%m-%d' }"));

	public static final TsDateTimeFormatter SQL_TIME = forStrptimeFormat(TsString.valueOf("{ t '%H:%M:%S' }"));

	public static final TsDateTimeFormatter SQL_TS = forStrptimeFormat(TsString.valueOf("{ ts '%Y-%m-%d %H:%M:%S' }"));

	/**
	 * Date used by parseTimeNullable, whose pattern yields no date.
	 */
	public static final LocalDate MISSING_DATE = LocalDate.of(2000, 1, 1);

	/**
	 * Time used by parseDateNullable, which discards any parsed time.
	 */
	public static final LocalTime MISSING_TIME = LocalTime.MIDNIGHT;

	private static final Archiver archiver = new TsDateTimeFormatterArchiver();

	/**
	 * The Joda formatter that does all printing and parsing.
	 */
	private final DateTimeFormatter delegate;

	/**
	 * The only field that equals, hashCode, archiving and logging use.
	 */
	private final TsString strptimeFormat;

	private TsDateTimeFormatter(final DateTimeFormatter delegate, final TsString strptimeFormat) {
		super();
		this.delegate = com.google.common.base.Preconditions.checkNotNull(delegate);
		this.strptimeFormat = strptimeFormat;
	}

	public TsString asStrptimeFormat() {
		return this.strptimeFormat;
	}

	@Override
	public TsDateTimeFormatter deepCopy() {
		// Instances are immutable, so sharing this one is enough.
		return this;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsDateTimeFormatter)) {
			return false;
		}
		TsDateTimeFormatter other = (TsDateTimeFormatter) obj;
		if (!this.strptimeFormat.equals(other.strptimeFormat)) {
			return false;
		}
		return true;
	}

	/**
	 * Prints the wall-clock fields in the value's own zone. Sub-millisecond precision is dropped.
	 */
	public String format(final TsDateTime dateTime) {
		return this.delegate.print(__toJodaDateTime(dateTime));
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public int hashCode() {
		return this.strptimeFormat.hashCode();
	}

	@Nullable
	public TsDateTime parseDateNullable(final String string, final ZoneId zone) {
		
		LocalDateTime newDateTime = __parseLocalDateTimeNullable(string);
		if (newDateTime == null) {
			return null;
		}
		return new TsDateTime(
				ZonedDateTime.of(
						LocalDate.of(newDateTime.getYear(), newDateTime.getMonthOfYear(), newDateTime.getDayOfMonth()),
						MISSING_TIME,
						zone),
				this);
	}

	@Nullable
	public TsDateTime parseDateTimeNullable(final String string, final ZoneId zone) {
		
		LocalDateTime newDateTime = __parseLocalDateTimeNullable(string);
		if (newDateTime == null) {
			return null;
		}
		return new TsDateTime(
				ZonedDateTime.of(
						newDateTime.getYear(), newDateTime.getMonthOfYear(), newDateTime.getDayOfMonth(),
						newDateTime.getHourOfDay(),
						newDateTime.getMinuteOfHour(),
						newDateTime.getSecondOfMinute(),
						newDateTime.getMillisOfSecond() * 1_000_000,
						zone),
				this);
	}

	/**
	 * Replaces the date with MISSING_DATE, so the result is 2000-01-01 at the parsed time.
	 */
	@Nullable
	public TsDateTime parseTimeNullable(final String string, final ZoneId zone) {
		
		LocalDateTime newDateTime = __parseLocalDateTimeNullable(string);
		if (newDateTime == null) {
			return null;
		}
		return new TsDateTime(
				ZonedDateTime.of(
						MISSING_DATE,
						LocalTime.of(newDateTime.getHourOfDay(), newDateTime.getMinuteOfHour(), newDateTime.getSecondOfMinute(), newDateTime.getMillisOfSecond() * 1_000_000),
						zone),
				this);
	}

	@Override
	public TsDateTimeFormatter copyOnAssignment() {
		return this;
	}

	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker) {
		// Only the pattern text is logged.
		return this.strptimeFormat.asString();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("strptimeFormat", this.strptimeFormat.asString())
				.toString();
	}

	@Nullable
	private LocalDateTime __parseLocalDateTimeNullable(final String string) {

		// Parse through our own DateTimeParserBucket so that a failed parse yields null instead of an exception.

		Chronology chrono = ISOChronology.getInstance().withUTC(); // replaced below when the input carries an offset or zone

		// The bucket takes the locale, pivot year and default year from the delegate, so parsing
		// behaves as the delegate's own parse would.
		final DateTimeParserBucket bucket = new DateTimeParserBucket(
				0,
				chrono,
				delegate.getLocale(),
				delegate.getPivotYear(),
				delegate.getDefaultYear()
				);

		final int newPos;
		try {
			// parseInto returns the position after the last consumed character, or a negative
			// value on failure.
			newPos = delegate.getParser().parseInto(bucket, string, 0);
		} catch(IllegalArgumentException e) {
			return null;
		}
		
		if (newPos < 0) {
			return null;
		}
		if (newPos < string.length()) {
			// trailing characters are not accepted
			return null;
		}

		long millis;
		try {
			// computeMillis throws for impossible field combinations such as February 30, and that
			// case yields null.
			millis = bucket.computeMillis(true, string);
		} catch(IllegalArgumentException e) {
			return null;
		}

		// A parsed numeric offset takes precedence over a parsed zone id.
		if (bucket.getOffsetInteger() != null) {
			final int parsedOffset = bucket.getOffsetInteger();
			final DateTimeZone parsedZone = DateTimeZone.forOffsetMillis(parsedOffset);
			chrono = chrono.withZone(parsedZone);
		} else if (bucket.getZone() != null) {
			chrono = chrono.withZone(bucket.getZone());
		}

		// When a zone was parsed, the millis are a UTC instant, and reading them in that zone
		// restores the fields as written. For example, "10:00 +0100" gives 09:00 UTC, which reads
		// back as 10:00. Without a zone, the fields are read in UTC unchanged.
		return new LocalDateTime(millis, chrono);
	}
}
