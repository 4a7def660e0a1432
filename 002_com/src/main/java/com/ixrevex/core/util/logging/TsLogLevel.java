/*
 * Immutable log level wrapping one BootstrapLogLevel, with its name and number. Six instances
 * exist, all created in the static block, and ALL is an alias for TRACE. The valueOf overloads map
 * enums, numbers, names or interpreter objects onto those instances. Levels are ordered by number
 * through isLessOrEqual, and the archiver stores both name and number but restores by name.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.MoreObjects;
import com.ixrevex.bootstrap.BootstrapLogLevel;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.slf4j.Marker;

public final class TsLogLevel
	implements Archivable, TsImmutableObject<TsLogLevel>
{
	public static Archiver getArchiverStatic() { return archiver; }
	
	public static TsLogLevel valueOf(final BootstrapLogLevel level)
	{
		switch (level)
		{
			case DEBUG: return DEBUG;
			case ERROR: return ERROR;
			case INFO: return INFO;
			case OFF: return OFF;
			case TRACE: return TRACE;
			case WARN: return WARN;
		}
		
		// Reached only for an enum constant without a case; a null level already throws
		// NullPointerException at the switch.
		throw new UnsupportedOperationException();
	}
	public static TsLogLevel valueOf(final int level)
	{
		try
		{
			return valueOf(BootstrapLogLevel.valueOfV7(level));
		}
		catch (final IllegalArgumentException iae)
		{
			// Invalid numbers and names surface as the interpreter's TsIllegalArgumentException,
			// wrapping the original exception.
			throw new TsIllegalArgumentException(iae);
		}
	}
	public static TsLogLevel valueOf(final String level)
	{
		try
		{
			return valueOf(BootstrapLogLevel.valueOfV7(level));
		}
		catch (final IllegalArgumentException iae)
		{
			throw new TsIllegalArgumentException(iae);
		}
	}
	public static TsLogLevel valueOf(final TsObject level)
	{
		// Numbers are looked up as level numbers, and every other object by its string form.
		if (level instanceof TsNumber) return valueOf(((TsNumber)level).intValue());
		return valueOf(TsString.valueOf(level));
	}
	public static TsLogLevel valueOf(final TsString level) { return valueOf(level.asString()); }
	
	private final BootstrapLogLevel bootstrapLogLevel;
	private final int hashCode;
	private final TsString name;
	private TsLogLevel(final BootstrapLogLevel bootstrapLogLevel)
	{
		this.bootstrapLogLevel = bootstrapLogLevel;
		
		// The hash is computed once from the enum constant and its number. The enum's hash is
		// identity based, so the value is stable only within one JVM run.
		final int prime = 31;
		int result = 1;
		result = (prime * result) + bootstrapLogLevel.hashCode();
		result = (prime * result) + bootstrapLogLevel.getNumber();
		this.hashCode = result;
		
		this.name = TsString.valueOf(bootstrapLogLevel.name());
	}
	@Override
	public TsLogLevel deepCopy()
	{
		return this;
	}
	@Override
	public boolean equals(final Object obj)
	{
		if (obj == this) return true;
		if (! (obj instanceof TsLogLevel)) return false;
		
		return equals((TsLogLevel)obj);
	}
	/**
	 * Equal only when the names match ignoring case and the numbers match. A name match with
	 * different numbers, or a number match with different names, throws
	 * UnsupportedOperationException. A null argument throws NullPointerException.
	 */
	public boolean equals(final TsLogLevel other)
	{
		if (name.equalsIgnoreCase(other.name))
		{
			if (this.getNumber() == other.getNumber()) return true;
			throw new UnsupportedOperationException();
		}
		else if (this.getNumber() == other.getNumber())
		{
			throw new UnsupportedOperationException();
		}
		
		return false;
	}
	@Override
	public final Archiver getArchiver() { return archiver; }
	public BootstrapLogLevel getBootstrapLogLevel() { return bootstrapLogLevel; }
	public TsString getName() { return name; }
	public int getNumber()
	{
		return bootstrapLogLevel.getNumber();
	}
	@Override
	public int hashCode() { return hashCode; }
	/**
	 * True when this level's number is at most the given one's, so equal levels return true.
	 */
	public boolean isLessOrEqual(final TsLogLevel value)
	{
		return (this.getNumber() <= value.getNumber());
	}
	@Override
	public TsLogLevel copyOnAssignment() { return this; }
	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker)
	{
		return this.name.asString();
	}
	@Override
	public String toString()
	{
		return MoreObjects.toStringHelper(this)
			.add("name", name.asString())
			.toString();
	}
	
	private static final class TsLogLevelArchiver
		extends AbstractArchiver<TsLogLevel>
	{
		@Override
		public void _archive(final TsLogLevel object, final ArchiveWriter writer)
		{
			// Writes the name under field 1 and the number under field 2, the fields unarchive
			// reads back.
			writer.writeString(FieldNumbers.NAME, object.getName().asString());
			writer.writeUInt32(FieldNumbers.NUMBER, object.getNumber());
		}
		@Override
		public int getId()
		{
			return 28;
		}
		@Override
		public TsLogLevel unarchive(final ArchiveReader reader)
		{
			// -1 marks a number not yet read. Fields may arrive in any order, unknown fields are
			// skipped, and a repeated field overwrites the earlier value.
			String name = null;
			int number = -1;
			
			while (! reader.isAtEnd())
			{
				final int tag = reader.readTag();
				
				switch (ArchiveReader.getTagFieldNumber(tag))
				{
					case FieldNumbers.NAME:
						name = reader.readString(tag);
					break;
					case FieldNumbers.NUMBER:
						number = reader.readUInt32(tag);
					break;
					default:
						reader.skipField(tag);
				}
			}
			
			if (name == null) throw new TsArchiveIoException("missing log level name");
			if (number < 0) throw new TsArchiveIoException("missing log level number");
			
			// The name decides the result; a differing stored number only produces a warning, so
			// the archive still loads.
			final TsLogLevel logLevel = TsLogLevel.valueOf(name);
			if (logLevel.getNumber() != number)
			{
				TsInterpreter.getCurrentLoggerStatic().warn(CoreLogMarkers.ARCHIVER, "{} log level numbers do not match: {} vs. {}", logLevel.getName(), logLevel.getNumber(), number);
			}
			
			return logLevel;
		}
		private static final class FieldNumbers
		{
			public static final int NAME = 1;
			public static final int NUMBER = 2;
		}
	}
	
	private static final Archiver archiver;
	public static final TsLogLevel ALL;
	public static final TsLogLevel DEBUG;
	public static final TsLogLevel ERROR;
	public static final TsLogLevel INFO;
	public static final TsLogLevel OFF;
	public static final TsLogLevel TRACE;
	public static final TsLogLevel WARN;
	
	static
	{
		archiver = new TsLogLevelArchiver();
		
		OFF = new TsLogLevel(BootstrapLogLevel.OFF);
		ERROR = new TsLogLevel(BootstrapLogLevel.ERROR);
		WARN = new TsLogLevel(BootstrapLogLevel.WARN);
		INFO = new TsLogLevel(BootstrapLogLevel.INFO);
		DEBUG = new TsLogLevel(BootstrapLogLevel.DEBUG);
		TRACE = new TsLogLevel(BootstrapLogLevel.TRACE);
		// An alias, not a separate instance: ALL == TRACE, and its name is "TRACE".
		ALL = TRACE;
	}
}
