/*
 * Wraps a ZonedDateTime together with the formatter used to print it as an immutable script value;
 * plus, minus, zone changes and subscript assignment all return new instances. Text becomes an
 * instance by trying formatters in a fixed order: an explicit formatter, then the running
 * configuration's formats, then built-in lists assembled once in the static block. Date-time
 * patterns are tried before date-only and time-only ones. Subscript reads pull single fields by
 * strptime-style letters, and the "tz" subscript reads or replaces the zone. The nested archiver
 * stores epoch milliseconds, the formatter and the zone ID, and rebuilds the value from those
 * three fields.
 */
package com.ixrevex.core.time;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.formatter.FormatterRegistry;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsCopyOnWriteSubscriptSettable;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsFormattable;
import com.ixrevex.core.lang.TsFormattables;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.time.format.TsDateTimeFormatter;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Equality and hashing include the formatter, while the ...IgnoreCaseAndType methods compare only
 * the ZonedDateTime.
 */
public final class TsDateTime
implements
        TsCopyOnWriteSubscriptSettable<TsDateTime>,
        TsFormattable,
        TsImmutableObject<TsDateTime>,
        TsSubscriptGettable,
        TsText
{

	/**
	 * Writes and reads the three tagged fields of a TsDateTime; the zone is stored by ID so that
	 * region zones and fixed offsets both come back as written.
	 */
	private static final class TsDateTimeArchiver
	extends
	        AbstractArchiver<TsDateTime>
	{

		/**
		 * Tag numbers written into the archive; unarchive dispatches on them, so changing a number
		 * breaks reading archives already written.
		 */
		private static final class FieldNumbers
		{

			public static final int	EPOCH_MILLI = 1;
			public static final int	FORMATTER = 2;
			public static final int	TZ = 3;

		}

		@Override
		public void _archive(
		        final TsDateTime dateTime,
		        final ArchiveWriter writer
		)
		{

			/* The instant is archived as a signed 64-bit count of milliseconds from the epoch,
			 * derived from its seconds and nanoseconds from the epoch. */

			final Instant instant = dateTime.asDateTime().toInstant();
			// Milliseconds from the epoch are built from whole seconds plus the non-negative nano
			// part divided down to milliseconds. For example, 1 s and 500000000 ns give 1500 ms.
			// For -1 s and 500000000 ns the result is -500 ms.
			// Integer division drops sub-millisecond precision, so a date-time read back from the
			// archive can differ from the one written by under a millisecond.
			final long epochMilli = instant.getEpochSecond() * 1000
			        + instant.getNano() / 1000000;

			writer.writeSInt64(FieldNumbers.EPOCH_MILLI, epochMilli);
			writer.writeTsObject(
			        FieldNumbers.FORMATTER,
			        dateTime.getFormatter()
			);
			writer.writeString(
			        FieldNumbers.TZ,
			        dateTime.asDateTime().getZone().getId()
			);

		}

		@Override
		public int getId()
		{
			return 5;
		}

		@Override
		public TsDateTime unarchive(final ArchiveReader reader)
		{

			// Long.MIN_VALUE marks "not seen yet", so a stored value equal to it is reported as
			// missing rather than accepted.
			long epochMilli = Long.MIN_VALUE;
			String zoneId = null;
			TsDateTimeFormatter formatter = null;

			// Fields are matched by tag, so they may arrive in any order; if a field repeats, the
			// last value read overwrites earlier ones.
			while (!reader.isAtEnd())
			{

				final int tag = reader.readTag();
				final int fieldNumber = ArchiveReader
				        .getTagFieldNumber(tag);

				switch (fieldNumber)
				{

				case FieldNumbers.EPOCH_MILLI:
					epochMilli = reader.readSInt64(tag);
					break;

				case FieldNumbers.FORMATTER:
					formatter = reader.readTsObject(
					        tag,
					        TsDateTimeFormatter.class
					);
					break;

				case FieldNumbers.TZ:
					zoneId = reader.readString(tag);
					break;

				default:
					// Unknown tags are skipped, not rejected, so extra fields in an archive do not
					// stop the three known ones from being read.
					reader.skipField(tag);
					break;

				}

			}

			// All three fields are required; any one absent raises TsArchiveIoException before a
			// value is built.
			if(epochMilli == Long.MIN_VALUE)
			{
				throw new TsArchiveIoException("missing ms from epoch");
			}

			if(formatter == null)
			{
				throw new TsArchiveIoException("missing formatter");
			}

			if(zoneId == null)
			{
				throw new TsArchiveIoException("missing time zone ID");
			}

			// The instant is rebuilt at millisecond precision, and ZoneId.of throws
			// DateTimeException for an unrecognised zone ID.
			final ZonedDateTime dateTime = ZonedDateTime.ofInstant(
			        Instant.ofEpochMilli(epochMilli),
			        ZoneId.of(zoneId)
			);
			return new TsDateTime(dateTime, formatter);

		}

	}

	/**
	 * Start of the current day in the default zone, via truncatedTo(DAYS), carrying the given
	 * formatter.
	 */
	public static TsDateTime currentDate(
	        final TsDateTimeFormatter formatter
	)
	{
		return new TsDateTime(
		        ZonedDateTime.now(getDefaultZone())
		                .truncatedTo(ChronoUnit.DAYS),
		        formatter
		);
	}

	/**
	 * Same result as currentTimestamp: the full current instant, with the date part kept.
	 */
	public static TsDateTime currentTime(
	        final TsDateTimeFormatter formatter
	)
	{
		return now(formatter);
	}

	public static TsDateTime currentTimestamp(
	        final TsDateTimeFormatter formatter
	)
	{
		return now(formatter);
	}

	public static Archiver getArchiverStatic()
	{
		return archiver;
	}

	/**
	 * Uses the running interpreter's configured zone when one exists, and the JVM system default
	 * zone otherwise.
	 */
	public static ZoneId getDefaultZone()
	{

		final Optional<TsInterpreter> interpreter = TsInterpreter
		        .getRunningInstance();

		if(interpreter.isPresent())
		{
			return getDefaultZone(interpreter.get());
		}
		else
		{
			return ZoneId.systemDefault();
		}

	}

	/**
	 * Reads the zone from the configuration stack of the interpreter's current scope, so nested
	 * scopes with their own setting can change the result.
	 */
	public static ZoneId getDefaultZone(
	        final TsInterpreter interpreter
	)
	{
		return interpreter.getCurrentScopeStack()
		        .getConfigurationStack()
		        .getDefaultTimeZone()
		        .asZoneId();
	}

	/**
	 * A TsDateTime passes at once; any other object is converted to its string form and run
	 * through the full parse.
	 */
	public static boolean isDateTime(
	        final TsInterpreter interpreter,
	        final TsObject object
	)
	{

		if(object instanceof TsDateTime)
		{
			return true;
		}

		return isDateTime(interpreter, TsString.valueOf(object));

	}

	public static boolean isDateTime(
	        final TsInterpreter interpreter,
	        final TsString string
	)
	{

		// An empty string is rejected without trying any formatter.
		if(string.isEmpty())
		{
			return false;
		}

		try
		{
			// The parsed value is thrown away; only whether a DateTimeException escapes decides
			// the answer.
			__tryParse(string, Optional.absent(), Optional.of(interpreter));
			return true;
		}
		catch (final DateTimeException dtx)
		{
			return false;
		}

	}

	/**
	 * Carries FORMATTER_DEFAULT, unlike the overload that takes a formatter.
	 */
	public static TsDateTime now()
	{
		return new TsDateTime(ZonedDateTime.now(getDefaultZone()));
	}

	public static TsDateTime now(
	        final TsDateTimeFormatter formatter
	)
	{
		return new TsDateTime(
		        ZonedDateTime.now(getDefaultZone()),
		        formatter
		);
	}

	/**
	 * The result is always in UTC with the default formatter; an argument of 0 gives the epoch
	 * instant at offset zero.
	 */
	public static TsDateTime ofEpochMilli(
	        final long epochMilli
	)
	{
		return new TsDateTime(
		        ZonedDateTime.ofInstant(
		                Instant.ofEpochMilli(epochMilli),
		                ZoneOffset.UTC
		        )
		);
	}

	public static TsDateTime ofEpochMilli(
	        final long epochMilli,
	        final TsDateTimeFormatter formatter
	)
	{
		return new TsDateTime(
		        ZonedDateTime.ofInstant(
		                Instant.ofEpochMilli(epochMilli),
		                ZoneOffset.UTC
		        ),
		        formatter
		);
	}

	/**
	 * Puts the given time of day on today's date in the default zone; 3661 gives 01:01:01.
	 * LocalTime.ofSecondOfDay throws DateTimeException outside 0 to 86399.
	 */
	public static TsDateTime ofSecondOfDay(
	        final long secondOfDay,
	        final TsDateTimeFormatter formatter
	)
	{

		final LocalDate today = LocalDate.now(getDefaultZone());
		final LocalTime timeInSeconds = LocalTime.ofSecondOfDay(secondOfDay);

		return new TsDateTime(
		        ZonedDateTime
		                .of(today, timeInSeconds, getDefaultZone()),
		        formatter
		);

	}

	/**
	 * Turns the DateTimeException raised when no formatter matches into the exception returned by
	 * TsException.wrap.
	 */
	public static TsDateTime parse(
	        final String string,
	        final Optional<TsDateTimeFormatter> formatter,
	        final Optional<TsInterpreter> interpreter
	)
	{
		try
		{
			return __tryParse(string, formatter, interpreter);
		}
		catch (final DateTimeException dtx)
		{
			throw TsException.wrap(dtx);
		}
	}

	public static TsDateTime parse(
	        final TsString string,
	        final Optional<TsDateTimeFormatter> formatter,
	        final Optional<TsInterpreter> interpreter
	)
	{
		return parse(string.asString(), formatter, interpreter);
	}

	/**
	 * Resolves the formatter by name first, so that formatter is tried ahead of the configured and
	 * built-in ones.
	 */
	public static TsDateTime parse(
	        final TsString string,
	        final TsString formatter,
	        final TsInterpreter interpreter
	)
	{
		return parse(
		        string,
		        Optional.of(TsDateTimeFormatter.forName(formatter)),
		        Optional.of(interpreter)
		);
	}

	/**
	 * With no offset given, the Date's instant is placed at UTC.
	 */
	public static TsDateTime valueOf(
	        final Date date
	)
	{
		return valueOf(date, ZoneOffset.UTC);
	}

	public static TsDateTime valueOf(
	        final Date date,
	        final ZoneOffset zoneOffset
	)
	{
		return new TsDateTime(
		        ZonedDateTime.ofInstant(date.toInstant(), zoneOffset)
		);
	}

	/**
	 * An existing TsDateTime is returned as is; anything else goes through the object's own
	 * conversion to TsDateTime.
	 */
	public static TsDateTime valueOf(
	        final TsObject object
	)
	{

		if(object instanceof TsDateTime)
		{
			return (TsDateTime) object;
		}

		return object.to(TsDateTime.class);

	}

	/**
	 * Builds three candidate lists and returns the first non-null parse. Each list holds, in
	 * order, the explicit formatter, the configured format for that kind, then the built-in
	 * parsers. All date-time candidates are tried before any date one, and all date candidates
	 * before any time one.
	 */
	private static TsDateTime __tryParse(
	        final String string,
	        final Optional<TsDateTimeFormatter> formatter,
	        final Optional<TsInterpreter> interpreter
	)
	throws DateTimeException
	{

		// The Optionals themselves must be non-null even when absent.
		Preconditions.checkNotNull(formatter);
		Preconditions.checkNotNull(interpreter);

		final List<TsDateTimeFormatter> tryDateFormatters = new ArrayList<>(
		        TsDateTime.dateParsers.size()
		);

		final List<TsDateTimeFormatter> tryDateTimeFormatters = new ArrayList<>(
		        TsDateTime.dateTimeParsers.size()
		);

		final List<TsDateTimeFormatter> tryTimeFormatters = new ArrayList<>(
		        TsDateTime.timeParsers.size()
		);

		if(formatter.isPresent())
		{
			// The explicit formatter leads all three lists, so it gets a chance as a date-time, as
			// a date and as a time.
			tryDateFormatters.add(formatter.get());
			tryDateTimeFormatters.add(formatter.get());
			tryTimeFormatters.add(formatter.get());
		}

		if(interpreter.isPresent())
		{

			// The configured date format goes to the date list, the time format to the time list,
			// and the timestamp format to the date-time list.
			tryDateFormatters.add(
			        interpreter.get()
			                .getCurrentScopeStack()
			                .getConfigurationStack()
			                .getDateFormat()
			);

			tryTimeFormatters.add(
			        interpreter.get()
			                .getCurrentScopeStack()
			                .getConfigurationStack()
			                .getTimeFormat()
			);

			tryDateTimeFormatters.add(
			        interpreter.get()
			                .getCurrentScopeStack()
			                .getConfigurationStack()
			                .getTimestampFormat()
			);

		}

		tryDateFormatters.addAll(TsDateTime.dateParsers);
		tryDateTimeFormatters.addAll(TsDateTime.dateTimeParsers);
		tryTimeFormatters.addAll(TsDateTime.timeParsers);

		// The zone comes from getDefaultZone(), which consults the running interpreter rather than
		// the one passed in.
		final ZoneId zone = getDefaultZone();

		// Without an interpreter the static current logger is used, so the failure logging below
		// still has a target.
		final Logger logger = interpreter.isPresent() ?
		        interpreter.get()
		                .getCurrentLogger()
		                :
		        TsInterpreter.getCurrentLoggerStatic();

		// Checked once, so the per-formatter debug calls and asStrptimeFormat() are skipped when
		// DATE_TIME debugging is off.
		final boolean loggerDebugEnabled = logger
		        .isDebugEnabled(CoreLogMarkers.DATE_TIME);

		// A string that matches both a date-time and a date pattern gets the date-time reading,
		// because this loop runs first.
		for (final TsDateTimeFormatter tryDateTimeFormatter : tryDateTimeFormatters)
		{

			final TsDateTime dateTime = tryDateTimeFormatter
			        .parseDateTimeNullable(string, zone);

			if(dateTime != null)
			{
				return dateTime;
			}
			else
			{
				if(loggerDebugEnabled)
				{
					logger.debug(
					        CoreLogMarkers.DATE_TIME,
					        "error parsing date-time {} with {}",
					        string,
					        tryDateTimeFormatter.asStrptimeFormat()
					);
				}
				continue;
			}

		}

		for (final TsDateTimeFormatter tryDateFormatter : tryDateFormatters)
		{

			final TsDateTime date = tryDateFormatter
			        .parseDateNullable(string, zone);

			if(date != null)
			{
				return date;
			}
			else
			{
				if(loggerDebugEnabled)
				{
					logger.debug(
					        CoreLogMarkers.DATE_TIME,
					        "error parsing date {} with {}",
					        string,
					        tryDateFormatter.asStrptimeFormat()
					);
				}
				continue;
			}

		}

		for (final TsDateTimeFormatter tryTimeFormatter : tryTimeFormatters)
		{

			final TsDateTime time = tryTimeFormatter
			        .parseTimeNullable(string, zone);

			if(time != null)
			{
				return time;
			}
			else
			{
				if(loggerDebugEnabled)
				{
					logger.debug(
					        CoreLogMarkers.DATE_TIME,
					        "error parsing time {} with {}",
					        string,
					        tryTimeFormatter.asStrptimeFormat()
					);
				}
				continue;
			}

		}

		// Reached only after every formatter in all three lists returned null.
		throw new DateTimeException(
		        String.format(
		                "the string '%s' cannot be parsed into a date, time, or timestamp.",
		                string
		        )
		);

	}

	private static TsDateTime __tryParse(
	        final TsString string,
	        final Optional<TsDateTimeFormatter> formatters,
	        final Optional<TsInterpreter> interpreter
	)
	throws DateTimeException
	{
		return __tryParse(string.asString(), formatters, interpreter);
	}

	private final ZonedDateTime dateTime;

	private final TsDateTimeFormatter formatter;

	/**
	 * Uses FORMATTER_DEFAULT, so the value prints as "%m/%d/%Y %H:%M:%S" until a different
	 * formatter is attached.
	 */
	public TsDateTime(
	        final ZonedDateTime dateTime
	)
	{
		this(
		        dateTime,
		        TsDateTime.FORMATTER_DEFAULT
		);
	}

	public TsDateTime(
	        final ZonedDateTime dateTime,
	        final TsDateTimeFormatter formatter
	)
	{
		// Both fields are non-null for every instance, which equals, hashCode and format rely on
		// without checking.
		this.dateTime = Preconditions.checkNotNull(dateTime);
		this.formatter = Preconditions.checkNotNull(formatter);
	}

	public ZonedDateTime asDateTime()
	{
		return this.dateTime;
	}

	/**
	 * Only DATE and TIME pick the narrower setters; every other SQL type code, including
	 * TIMESTAMP, binds as a timestamp.
	 */
	@Override
	public void bind(
	        final TsPreparedStatement preparedStatement,
	        final int parameterIndex,
	        final int sqlType
	)
	{

		switch (sqlType)
		{

		case Types.DATE:
			preparedStatement.setDate(parameterIndex, this);
			break;

		case Types.TIME:
			preparedStatement.setTime(parameterIndex, this);
			break;

		default:
			preparedStatement.setTimestamp(parameterIndex, this);
			break;

		}

	}

	/**
	 * When the other object cannot be converted and TsDateTimeException is thrown, this value
	 * orders first by returning -1.
	 */
	@Override
	public int compareToIgnoreCaseAndType(
	        final TsObject other
	)
	{

		TsDateTime otherDateTime;

		try
		{
			otherDateTime = TsDateTime.valueOf(other);
		}
		catch (final TsDateTimeException dtx)
		{
			return -1;
		}

		// ZonedDateTime.compareTo orders by instant first, then by local date-time and zone, so
		// equal instants in different zones are not reported as equal.
		return this.dateTime.compareTo(otherDateTime.dateTime);

	}

	/**
	 * Accepts only the "tz" subscript, matched case-insensitively; the new value becomes a
	 * TsZoneId and the instant is kept while the wall-clock fields move to that zone.
	 */
	@Override
	public TsDateTime copyAndSetSubscripts(
	        final TsVariableSubscriptList subscripts,
	        final TsObject newValue
	)
	throws SubscriptsOutOfBoundsException
	{

		if(subscripts.size() != 1)
		{
			throw new SubscriptsOutOfBoundsException(
			        "expected a single non-empty string index",
			        subscripts
			);
		}

		final TsString subscript = TsString.valueOf(subscripts.get(0));

		if(subscript.equalsIgnoreCase("tz"))
		{
			return this.withZoneSameInstant(TsZoneId.valueOf(newValue));
		}
		else
		{
			throw new SubscriptsOutOfBoundsException(
			        String.format(
			                "unknown subscript '%s'",
			                subscript.asString()
			        )
			);
		}

	}

	/**
	 * Unsetting "tz" does not remove the zone; it moves the same instant into the current default
	 * zone.
	 */
	@Override
	public TsDateTime copyAndUnsetSubscripts(
	        final TsVariableSubscriptList subscripts
	)
	throws SubscriptsOutOfBoundsException
	{

		if(subscripts.size() != 1)
		{
			throw new SubscriptsOutOfBoundsException(
			        "expected a single non-empty string index",
			        subscripts
			);
		}

		final TsString subscript = TsString.valueOf(subscripts.get(0));

		if(subscript.equalsIgnoreCase("tz"))
		{
			return this.withZoneSameInstant(
			        TsZoneId.valueOf(
			                TsDateTime.getDefaultZone()
			        )
			);
		}
		else
		{
			throw new SubscriptsOutOfBoundsException(
			        String.format(
			                "unknown subscript '%s'",
			                subscript.asString()
			        )
			);
		}

	}

	/**
	 * Two values with the same instant but different zones or different formatters are unequal,
	 * since both fields are compared.
	 */
	@Override
	public boolean equals(
	        final Object obj
	)
	{

		if(this == obj)
		{
			return true;
		}

		if(obj == null)
		{
			return false;
		}

		if(!(obj instanceof TsDateTime))
		{
			return false;
		}

		final TsDateTime other = (TsDateTime) obj;

		if(!this.dateTime.equals(other.dateTime))
		{
			return false;
		}

		if(!this.formatter.equals(other.formatter))
		{
			return false;
		}

		return true;

	}

	/**
	 * Ignores the formatter, but ZonedDateTime.equals still requires the same zone, so the same
	 * instant in two zones compares false.
	 */
	@Override
	public boolean equalsIgnoreCaseAndType(
	        final TsObject other
	)
	{

		TsDateTime otherDateTime;

		try
		{
			otherDateTime = TsDateTime.valueOf(other);
		}
		catch (final TsDateTimeException dtx)
		{
			return false;
		}

		return this.dateTime.equals(otherDateTime.dateTime);

	}

	/**
	 * Formats with this instance's own formatter.
	 */
	public String format()
	{
		return format(this.formatter);
	}

	@Override
	public TsObject format(
	        final TsCallable formatter,
	        final TsInterpreter interpreter
	)
	{
		return TsFormattables.formatDefault(this, formatter, interpreter);
	}

	public String format(
	        final TsDateTimeFormatter formatter
	)
	{
		return formatter.format(this);
	}

	@Override
	public TsObject format(
	        final TsObject format,
	        final TsInterpreter interpreter
	)
	{

		// A date-time formatter argument is applied directly; other format objects take the shared
		// default formatting route.
		if(format instanceof TsDateTimeFormatter)
		{
			return TsString
			        .valueOf(this.format((TsDateTimeFormatter) format));
		}
		else
		{
			return TsFormattables.formatDefault(this, format, interpreter);
		}

	}

	@Override
	public TsObject format(
	        final TsString format,
	        final FormatterRegistry formatterRegistry
	)
	{
		return TsFormattables.formatDefault(this, format, formatterRegistry);
	}

	@Override
	public final Archiver getArchiver()
	{
		return TsDateTime.archiver;
	}

	public int getDayOfMonth()
	{
		return this.dateTime.getDayOfMonth();
	}

	public TsDateTimeFormatter getFormatter()
	{
		return formatter;
	}

	public int getHour()
	{
		return this.dateTime.getHour();
	}

	public int getMinute()
	{
		return this.dateTime.getMinute();
	}

	public int getMonth()
	{
		return this.dateTime.getMonthValue();
	}

	public int getNano()
	{
		return this.dateTime.getNano();
	}

	public int getSecond()
	{
		return this.dateTime.getSecond();
	}

	/**
	 * Elapsed seconds since local midnight: at 10:30:15 the result is 37815. On a day whose offset
	 * changes, this can differ from the wall-clock reading.
	 */
	public int getSecondOfDay()
	{
		return (int) (
		        this.dateTime.toInstant().getEpochSecond() - this.dateTime
		                .truncatedTo(ChronoUnit.DAYS)
		                .toEpochSecond()
		);
	}

	/**
	 * Handles one subscript of one or two letters. A single letter returns a number, such as "H"
	 * for hour 9 giving 9. The same letter doubled returns a zero-padded string, so "HH" gives
	 * "09". Name and AM/PM letters return text.
	 */
	@Override
	public TsObject getSubscripts(
	        final TsInterpreter interpreter,
	        final TsVariableSubscriptList subscripts
	)
	throws SubscriptsOutOfBoundsException
	{

		if(subscripts.size() != 1)
		{
			throw new SubscriptsOutOfBoundsException(
			        "expected a single non-empty string index",
			        subscripts
			);
		}

		final TsString subscript = TsString.valueOf(subscripts.get(0));

		if(subscript.isEmpty())
		{
			throw new SubscriptsOutOfBoundsException(
			        "expected a single non-empty string index",
			        subscripts
			);
		}

		// The length is checked before "tz" is matched; "tz" has two characters, so it passes.
		if(subscript.length() > 2)
		{
			throw new SubscriptsOutOfBoundsException(
			        "expected a single non-empty string index of <= 2 characters",
			        subscripts
			);
		}

		// "tz" is tested before letter handling; otherwise it would fail the doubled-letter check
		// below.
		if(subscript.asString().equalsIgnoreCase("tz"))
		{
			return TsZoneId.valueOf(this.getZone());
		}

		final char token = subscript.charAt(0);

		long value;

		if(subscript.length() == 2)
		{

			// Two characters must be the same letter; "Hm" is rejected here.
			if(subscript.charAt(1) != token)
			{
				throw new SubscriptsOutOfBoundsException(
				        "expected a single non-empty string index with 1-2 of the same character",
				        subscripts
				);
			}

			switch (token)
			{

			// Text tokens, year and day of year have no padded two-digit form, so doubling them is
			// refused.
			case 'a':
			case 'A':
			case 'b':
			case 'B':
			case 'p':
			case 'Y':
			case 'j':
				throw new SubscriptsOutOfBoundsException(
				        "the token '" + token + "' cannot be doubled",
				        subscripts
				);

			default:
				// continue

			}

		}

		switch (token)
		{

		case 'H':
			value = this.dateTime.getHour();
			break;

		case 'I':
			// Maps the 24-hour clock to 1 through 12: hour 0 gives 12, 12 gives 12, 13 gives 1.
			value = this.dateTime.getHour() % 12 == 0 ?
			        12
			        :
			        this.dateTime.getHour() % 12;
			break;

		case 'M':
			value = this.dateTime.getMinute();
			break;

		case 'S':
			value = this.dateTime.getSecond();
			break;

		case 'Y':
			// Year and day of year return a number at once and never reach the padding step;
			// doubling them was refused above.
			return TsNumber.valueOf(this.dateTime.getYear());

		case 'm':
			value = this.dateTime.getMonthValue();
			break;

		case 'd':
			value = this.dateTime.getDayOfMonth();
			break;

		case 'j':
			return TsNumber.valueOf(this.dateTime.getDayOfYear());

		default:
			// Remaining letters are looked up in GET_FORMATTERS; a doubled letter not in the map,
			// such as "zz", also ends here as an unexpected token.
			final java.time.format.DateTimeFormatter formatter = TsDateTime.GET_FORMATTERS
			        .get(token);

			if(formatter == null)
			{
				throw new SubscriptsOutOfBoundsException(
				        "unexpected token '" + token + "'",
				        subscripts
				);
			}

			return TsString
			        .valueOf(this.dateTime.format(formatter));

		}

		// Doubled numeric tokens are padded to at least two digits with "%02d"; single tokens keep
		// the raw number.
		if(subscript.length() == 2)
		{
			return TsString.valueOf(String.format("%02d", value));
		}
		else
		{
			return TsNumber.valueOf(value);
		}

	}

	public int getYear()
	{
		return this.dateTime.getYear();
	}

	public ZoneId getZone()
	{
		return this.dateTime.getZone();
	}

	/**
	 * Combines the same two fields that equals compares, so equal values hash equally.
	 */
	@Override
	public int hashCode()
	{

		final int prime = 31;

		int result = 1;

		result = prime * result + this.dateTime.hashCode();
		result = prime * result + this.formatter.hashCode();

		return result;

	}

	@Override
	public boolean isEmpty()
	{
		// A date-time always holds a value, so it is never empty.
		return false;
	}

	public TsDateTime minus(
	        final long subtrahend,
	        final TemporalUnit unit
	)
	{
		// Keeps the current formatter; ZonedDateTime.minus applies the unit in this value's zone.
		return new TsDateTime(
		        this.dateTime.minus(subtrahend, unit),
		        this.formatter
		);
	}

	public TsDateTime plus(
	        final long addend,
	        final TemporalUnit unit
	)
	{
		// Keeps the current formatter, as minus does.
		return new TsDateTime(
		        this.dateTime.plus(addend, unit),
		        this.formatter
		);
	}

	@Override
	public int size()
	{
		// Length of the text from this value's own formatter; with the default pattern and a
		// four-digit year that is 19 characters.
		return this.format().length();
	}

	public long toEpochMilli()
	{
		return this.dateTime.toInstant().toEpochMilli();
	}

	public long toEpochSecond()
	{
		return this.dateTime.toEpochSecond();
	}

	@Override
	public String toLoggableString(
	        final TsLogLevel level,
	        final Marker marker
	)
	{
		return this.format(this.formatter);
	}

	public java.sql.Date toSqlDate()
	{
		// All three SQL conversions pass the same epoch milliseconds; the zone is not carried into
		// the SQL value.
		return new java.sql.Date(this.toEpochMilli());
	}

	public Time toSqlTime()
	{
		return new Time(this.toEpochMilli());
	}

	public Timestamp toSqlTimestamp()
	{
		return new Timestamp(this.toEpochMilli());
	}

	@Override
	public String toString()
	{

		// Shows the formatted value plus the formatter's strptime pattern, so two values that
		// print alike can still be told apart.
		return MoreObjects
		        .toStringHelper(this)
		        .addValue(this.format())
		        .add(
		                "formatter",
		                this.formatter.asStrptimeFormat().asString()
		        )
		        .toString();
	}

	public TsDateTime toTime()
	{
		// Keeps time of day and zone but moves the date to 1970-01-01 and resets the formatter to
		// the default.
		return new TsDateTime(
		        this.dateTime
		                .withYear(1970)
		                .withMonth(1)
		                .withDayOfMonth(1),
		        TsDateTime.FORMATTER_DEFAULT
		);
	}

	public TsDateTime truncatedToDays()
	{
		// Resets the formatter to the default, unlike plus and minus, which keep it.
		return new TsDateTime(
		        this.dateTime.truncatedTo(ChronoUnit.DAYS),
		        TsDateTime.FORMATTER_DEFAULT
		);
	}

	public TsDateTime withZoneSameInstant(
	        final TsZoneId zoneId
	)
	{
		return this.withZoneSameInstant(zoneId.asZoneId());
	}

	public TsDateTime withZoneSameInstant(
	        final ZoneId zoneId
	)
	{
		// Same instant in the new zone; local fields such as hour and day may change, and the
		// formatter is kept.
		return new TsDateTime(
		        this.dateTime.withZoneSameInstant(zoneId),
		        this.formatter
		);
	}

	/**
	 * Used whenever no formatter is given.
	 */
	private static final TsDateTimeFormatter	FORMATTER_DEFAULT = TsDateTimeFormatter
	        .forStrptimeFormat(TsString.valueOf("%m/%d/%Y %H:%M:%S"));

	/**
	 * Text fields for getSubscripts: weekday and month names in short and full form, plus AM/PM.
	 * Built with toFormatter(), so the text follows the JVM default locale.
	 */
	private static final ImmutableMap<Character, DateTimeFormatter>	GET_FORMATTERS = ImmutableMap
	        .<Character, DateTimeFormatter> builder()
	        .put(
	                'a',
	                new DateTimeFormatterBuilder()
	                        .appendText(
	                                ChronoField.DAY_OF_WEEK,
	                                TextStyle.SHORT
	                        )
	                        .toFormatter()
	        )
	        .put(
	                'A',
	                new DateTimeFormatterBuilder()
	                        .appendText(
	                                ChronoField.DAY_OF_WEEK,
	                                TextStyle.FULL
	                        )
	                        .toFormatter()
	        )
	        .put(
	                'b',
	                new DateTimeFormatterBuilder()
	                        .appendText(
	                                ChronoField.MONTH_OF_YEAR,
	                                TextStyle.SHORT
	                        )
	                        .toFormatter()
	        )
	        .put(
	                'B',
	                new DateTimeFormatterBuilder()
	                        .appendText(
	                                ChronoField.MONTH_OF_YEAR,
	                                TextStyle.FULL
	                        )
	                        .toFormatter()
	        )
	        .put(
	                'p',
	                new DateTimeFormatterBuilder()
	                        .appendText(
	                                ChronoField.AMPM_OF_DAY,
	                                TextStyle.SHORT
	                        )
	                        .toFormatter()
	        )
	        .build();

	/**
	 * One shared archiver for all instances, returned by both getArchiver and getArchiverStatic.
	 */
	private static final Archiver	archiver = new TsDateTimeArchiver();

	/**
	 * Built-in fallback parsers, filled once in the static block and read by __tryParse after any
	 * explicit or configured formatter.
	 */
	private static final ImmutableList<TsDateTimeFormatter>	dateParsers;
	private static final ImmutableList<TsDateTimeFormatter>	dateTimeParsers;
	private static final ImmutableList<TsDateTimeFormatter>	timeParsers;

	static
	{

		// Kept as separate lists so the static block can both add them to dateParsers and combine
		// them with time patterns for dateTimeParsers.
		final List<TsDateTimeFormatter> numericDateParsers = new ArrayList<>();
		final List<TsDateTimeFormatter> textualDateParsers = new ArrayList<>();

		final ImmutableList.Builder<TsDateTimeFormatter> dateParsersBuilder = ImmutableList
		        .builder();

		// ISO extended date comes first, then week-based and ordinal year patterns, then numeric,
		// then textual forms, with ISO basic date last.
		dateParsersBuilder
		        .add(TsDateTimeFormatter.ISO_EXTENDED_DATE);

		dateParsersBuilder
		        .add(
		                TsDateTimeFormatter.forStrptimeFormat(
		                        TsString.valueOf("%Y-W%W-%a")
		                )
		        );

		dateParsersBuilder
		        .add(
		                TsDateTimeFormatter.forStrptimeFormat(
		                        TsString.valueOf("%Y-%j")
		                )
		        );

		// Four separators times three field orders give 12 numeric date patterns, such as
		// "%m/%d/%Y" and "%Y.%m.%d".
		for (final String separator : new String[]
		{ "/", "//", ".", "-" })
		{

			for (final String numericDateStrptimeFormat : new String[]
			{
			  "%m" + separator + "%d" + separator + "%Y",
			  "%m" + separator + "%d" + separator + "%y",
			  "%Y" + separator + "%m" + separator + "%d",
			})
			{

				numericDateParsers
				        .add(
				                TsDateTimeFormatter.forStrptimeFormat(
				                        TsString.valueOf(
				                                numericDateStrptimeFormat
				                        )
				                )
				        );

			}

		}

		dateParsersBuilder.addAll(numericDateParsers);

		// Four weekday choices, two comma choices, three month spellings, two year widths and two
		// field orders give 96 textual entries. Examples are "%b %d %Y" and "%A, %d %B %y".
		for (final String weekday : new String[]
		{ "", "%a", "%a.", "%A" })
		{

			for (final String comma : new String[]
			{ ",", "" })
			{

				for (final String month : new String[]
				{ "%b", "%b.", "%B" })
				{

					for (final String year : new String[]
					{ "%Y", "%y", })
					{

						for (String
						        strptimeFormat : new String[]
						        {
						         month + " %d " + year,
						         "%d " + month + " " + year
						        })
						{

							// An empty weekday leaves the pattern bare, so the comma choice has no
							// effect for that case.
							if(!weekday.isEmpty())
							{
								/* Prefix the weekday, optionally followed by a comma */
								strptimeFormat = weekday + comma + ' '
								        + strptimeFormat;
							}

							textualDateParsers
							        .add(
							                TsDateTimeFormatter.forStrptimeFormat(
							                        TsString.valueOf(
							                                strptimeFormat
							                        )
							                )
							        );

						}

					}

				}

			}

		}

		dateParsersBuilder.addAll(textualDateParsers);

		dateParsersBuilder
		        .add(TsDateTimeFormatter.ISO_BASIC_DATE);

		dateParsers = dateParsersBuilder.build();

		final List<TsDateTimeFormatter> numericTimeParsers = new ArrayList<>();

		final ImmutableList.Builder<TsDateTimeFormatter> timeParsersBuilder = ImmutableList
		        .builder();

		// Time order: ISO with seconds, then fractional seconds, then the numeric list, with ISO
		// minutes-only last.
		timeParsersBuilder
		        .add(TsDateTimeFormatter.ISO_EXTENDED_TIME_SECONDS);

		timeParsersBuilder
		        .add(
		                TsDateTimeFormatter.forStrptimeFormat(
		                        TsString.valueOf("%H:%M:%S.%f")
		                )
		        );

		// The numeric time list, which also starts with ISO seconds, feeds the date-time
		// combinations below as well as the time list.
		numericTimeParsers
		        .add(TsDateTimeFormatter.ISO_EXTENDED_TIME_SECONDS);

		for (final String numericTimeStrptimeFormat : new String[]
		{
		  "%H.%M.%S",
		  "%I:%M:%S %p",
		  "%I.%M.%S %p",
		})
		{

			numericTimeParsers
			        .add(
			                TsDateTimeFormatter.forStrptimeFormat(
			                        TsString.valueOf(
			                                numericTimeStrptimeFormat
			                        )
			                )
			        );

		}

		timeParsersBuilder.addAll(numericTimeParsers);

		timeParsersBuilder
		        .add(TsDateTimeFormatter.ISO_EXTENDED_TIME_MINUTES);

		timeParsers = timeParsersBuilder.build();

		final ImmutableList.Builder<TsDateTimeFormatter> dateTimeParsersBuilder = ImmutableList
		        .builder();

		// Three fixed ISO-like date-time forms lead the list; the T-separated and space-separated
		// forms both come ahead of the combined patterns.
		dateTimeParsersBuilder
		        .add(
		                TsDateTimeFormatter.forStrptimeFormat(
		                        TsString.valueOf(
		                                "%Y-%m-%dT%H:%M:%S"
		                        )
		                )
		        );

		dateTimeParsersBuilder
		        .add(
		                TsDateTimeFormatter.forStrptimeFormat(
		                        TsString.valueOf(
		                                "%Y-%m-%d %H:%M:%S"
		                        )
		                )
		        );

		dateTimeParsersBuilder
		        .add(
		                TsDateTimeFormatter.forStrptimeFormat(
		                        TsString.valueOf(
		                                "%Y-%m-%d %H:%M:%S.%f"
		                        )
		                )
		        );

		// Each numeric date pattern is joined to each numeric time pattern with a space: 12 times
		// 4 gives 48 patterns.
		for (final TsDateTimeFormatter numericDateParser : numericDateParsers)
		{

			for (final TsDateTimeFormatter numericTimeParser : numericTimeParsers)
			{

				dateTimeParsersBuilder
				        .add(
				                TsDateTimeFormatter.forStrptimeFormat(
				                        TsString.valueOf(
				                                numericDateParser
				                                        .asStrptimeFormat()
				                                        .asString()
				                                +
				                                ' '
				                                +
				                                numericTimeParser
				                                        .asStrptimeFormat()
				                                        .asString()
				                        )
				                )
				        );

			}

		}

		// Each textual date pattern is joined to each numeric time pattern the same way: 96 times
		// 4 gives 384. With the 3 fixed forms and 48 numeric ones, the list holds 435 formatters.
		for (final TsDateTimeFormatter textualDateParser : textualDateParsers)
		{

			for (final TsDateTimeFormatter numericTimeParser : numericTimeParsers)
			{

				dateTimeParsersBuilder
				        .add(
				                TsDateTimeFormatter.forStrptimeFormat(
				                        TsString.valueOf(
				                                textualDateParser
				                                        .asStrptimeFormat()
				                                        .asString()
				                                +
				                                ' '
				                                +
				                                numericTimeParser
				                                        .asStrptimeFormat()
				                                        .asString()
				                        )
				                )
				        );

			}

		}

		dateTimeParsers = dateTimeParsersBuilder.build();

	}

}
