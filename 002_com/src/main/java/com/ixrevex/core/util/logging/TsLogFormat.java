/*
 * Named log line formats; the private constructor and the abstract format method leave DEFAULT as
 * the only instance, and it doubles as a TsString holding its name. valueOf resolves names
 * case-insensitively. The archiver writes a format as that string and restores it through valueOf,
 * so unarchiving yields the shared constant. Formats are immutable, so both copy methods return
 * the same instance.
 */
package com.ixrevex.core.util.logging;

import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public abstract class TsLogFormat
	extends TsString
{
	public static Archiver getArchiverStatic()
	{
		return archiver;
	}
	public static TsLogFormat valueOf(final String name)
	{
		// Matching ignores case, so "default" and "Default" both return DEFAULT; any other name
		// throws.
		switch (name.toUpperCase())
		{
			case "DEFAULT": return DEFAULT;
			default: throw new TsIllegalArgumentException(String.format("unknown log format '%s'", name));
		}
	}
	public static TsLogFormat valueOf(final TsObject object)
	{
		if (object instanceof TsLogFormat)
		{
			return (TsLogFormat)object;
		}
		// Anything that is not already a format is turned into its string form and looked up by
		// name.
		return valueOf(TsString.valueOf(object).asString());
	}
	private static final Archiver archiver;
	private TsLogFormat(final String name)
	{
		super(name);
	}
	@Override
	public TsLogFormat deepCopy()
	{
		return this;
	}
	public abstract String format(final TsLoggingEvent loggingEvent);
	@Override
	public final Archiver getArchiver()
	{
		return archiver;
	}
	@Override
	public TsLogFormat copyOnAssignment()
	{
		return this;
	}
	private static final class TsLogFormatArchiver
		extends TsStringArchiver
	{
		@Override
		public int getId()
		{
			return 13;
		}
		@Override
		protected TsString _unarchive(final String string)
		{
			return TsLogFormat.valueOf(string);
		}
	}
	public static final TsLogFormat DEFAULT;

	static
	{
		archiver = new TsLogFormatArchiver();
		DEFAULT = new TsLogFormat("DEFAULT")
		{
			// DateTimeFormatter is immutable and thread-safe, so one instance serves every call.
			private final DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss.SSS");
			private final ZoneId localZoneId = ZoneId.systemDefault();
			
			@Override
			public String format(final TsLoggingEvent loggingEvent)
			{
				final StringBuilder builder = new StringBuilder();
				// Timestamp in the JVM's default zone; for example, epoch millisecond 0 in UTC
				// prints as 01/01/1970 00:00:00.000.
				builder.append(ZonedDateTime.ofInstant(Instant.ofEpochMilli(loggingEvent.getTimestampMillis().longValue()), localZoneId).format(dateTimeFormatter));
				builder.append(' ');
				builder.append(loggingEvent.getRemoteAddr().asString());
				builder.append(' ');
				builder.append(loggingEvent.getUserReference().asString());
				builder.append(' ');
				builder.append(loggingEvent.getThreadId().asBigDecimal().toPlainString());
				builder.append(' ');
				builder.append(loggingEvent.getRequestElapsedTimeMillis().asBigDecimal().toPlainString());
				builder.append(' ');
				builder.append(loggingEvent.getFile().asString());
				// Class and method name follow the file with no separator between them, and are
				// left out when the class name is empty.
				if (! loggingEvent.getClassName().isEmpty())
				{
					builder.append(loggingEvent.getClassName().asString());
					builder.append(loggingEvent.getMethodName().asString());
				}
				builder.append(' ');
				builder.append(loggingEvent.getLevel().getName().asString());
				builder.append(' ');
				builder.append(loggingEvent.getMarker().getName());
				builder.append(' ');
				builder.append(loggingEvent.getMessage().asString());
				// Each entry ends in CR LF; a throwable's stack trace, if present, follows on the
				// next lines.
				builder.append("\r\n");
				if (loggingEvent.getThrowable().isPresent())
				{
					final StringWriter writer = new StringWriter();
					loggingEvent.getThrowable().get().printStackTrace(new PrintWriter(writer));
					builder.append(writer.toString());
				}
				
				return builder.toString();
			}
		};
	}
}
