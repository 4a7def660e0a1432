/*
 * Holds one variable binding: a value plus a set of flags (constant, defined, out), which FlagSet
 * converts to and from an integer bitmask. The nested archiver writes the bitmask as field 1, only
 * when there are flags, and the value as field 2. Reading skips unknown fields and fails if no
 * value was found. Entries compare and hash by value alone, so two entries with equal values but
 * different flags are equal. The value sits in an Optional, but both public constructors fill it,
 * and getValue, hashCode and toString call get on it directly.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import java.util.EnumSet;

import javax.annotation.Nullable;

public final class TsScopeEntry implements Archivable, TsAssignmentCopyable, TsDeepCopyable, TsSubscriptGettable {
	/**
	 * Each flag owns a distinct power-of-two bit, so FlagSet can combine flags with bitwise OR
	 * without collisions.
	 */
	public static enum Flag {
		/**
		 * Equal to 1.
		 */
		CONSTANT(1),
		/**
		 * Equal to 2.
		 */
		DEFINED(2),
		/**
		 * Equal to 4.
		 */
		OUT(4),
		;

		private final int bit;

		Flag(final int bit) {
			this.bit = bit;
		}

		public int bit() {
			return this.bit;
		}
	}

	public static final class FlagSet {
		/**
		 * Keeps each flag whose bit is set and ignores any other bits; for example 5 (binary 101)
		 * gives CONSTANT and OUT, and 8 gives an empty set.
		 */
		public static ImmutableSet<Flag> fromBitSet(final int bitSet) {
			final EnumSet<Flag> flagSet = EnumSet.noneOf(Flag.class);

			for (final Flag flag: Flag.values()) {
				if ((flag.bit() & bitSet) != 0) {
					flagSet.add(flag);
				}
			}

			return ImmutableSet.copyOf(flagSet);
		}

		/**
		 * ORs together the bits of the flags present; {DEFINED, OUT} gives 2 | 4 = 6, and an empty
		 * set gives 0.
		 */
		public static int toBitSet(final ImmutableSet<Flag> flags) {
			int bitSet = 0;

			for (final Flag flag: Flag.values()) {
				if (flags.contains(flag)) {
					bitSet |= flag.bit();
				}
			}

			return bitSet;
		}
	}

	/**
	 * Archives and unarchives scope entries.
	 */
	private static final class TsScopeEntryArchiver extends AbstractArchiver<TsScopeEntry> {
		/**
		 * Tag field numbers for the archived form of this object.
		 */
		private static final class FieldNumbers {
			/**
			 * Field number of the flags field.
			 *
			 * <p>
			 * Used to represent the set of {@linkplain Flag flags} associated with this
			 * scope entry as specified by the class {@linkplain TsScopeEntry.FlagSet
			 * FlagSet}.
			 *
			 * @see TsScopeEntry.FlagSet#fromBitSet(int)
			 * @see TsScopeEntry.FlagSet#toBitSet(ImmutableSet)
			 */
			public static final int FLAGS = 1;

			public static final int VALUE = 2;
		}

		@Override
		public void _archive(final TsScopeEntry object, final ArchiveWriter writer) {
			// Leaving out field 1 for empty flags round-trips, because unarchive starts from an
			// empty set when the field is absent.
			if (!object.getFlags().isEmpty()) {
				writer.writeUInt32(FieldNumbers.FLAGS, FlagSet.toBitSet(object.getFlags()));
			}

			writer.writeTsObject(FieldNumbers.VALUE, object.getValue());
		}

		@Override
		public int getId() {
			return 23;
		}

		@Override
		public TsScopeEntry unarchive(final ArchiveReader reader) {
			ImmutableSet<TsScopeEntry.Flag> readFlags = ImmutableSet.of();
			@Nullable TsObject readScopeEntryValue = null;

			// Reads tagged fields until the end; if a field number repeats, the last value read
			// wins.
			while (!reader.isAtEnd()) {
				final int tag = reader.readTag();
				switch (ArchiveReader.getTagFieldNumber(tag)) {
					case FieldNumbers.FLAGS: {
						readFlags = FlagSet.fromBitSet(reader.readUInt32(tag));
						break;
					}
					case FieldNumbers.VALUE: {
						readScopeEntryValue = reader.readTsObject(tag);
						break;
					}
					default: {
						reader.skipField(tag);
						break;
					}
				}
			}

			// An entry cannot be built without a value, so an archive lacking field 2 is rejected.
			if (readScopeEntryValue == null) {
				throw new TsArchiveIoException("missing value");
			}

			return new TsScopeEntry(readFlags, readScopeEntryValue);
		}
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	public TsScopeEntry(final ImmutableSet<Flag> flags, final TsObject value) {
		// Flags must be non-null, and Optional.of also throws on a null value.
		this.flags = Preconditions.checkNotNull(flags);
		this.value = Optional.of(value);
	}

	public TsScopeEntry(final TsObject value) {
		this(ImmutableSet.of(), value);
	}

	private TsScopeEntry(final ImmutableSet<Flag> flags, final Optional<TsObject> value) {
		this.flags = Preconditions.checkNotNull(flags);
		this.value = Preconditions.checkNotNull(value);
	}

	@Override
	public TsObject copyOnAssignment() {
		// Shallow copy: the new entry shares this entry's flag set and the same value object.
		return new TsScopeEntry(this.flags, this.value);
	}

	@Override
	public TsScopeEntry deepCopy() {
		// Copies the value deeply but keeps the same immutable flag set.
		return new TsScopeEntry(this.flags, TsDeepCopyable.deepCopy(this.value.get()));
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof TsScopeEntry)) {
			return false;
		}

		final TsScopeEntry other = (TsScopeEntry) obj;
		// Flags are not compared, which keeps equals consistent with hashCode, since that also
		// uses only the value.
		return this.value.equals(other.value);
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	public ImmutableSet<Flag> getFlags() {
		return this.flags;
	}

	@Override
	public TsObject getSubscripts(
			final TsInterpreter interpreter,
			final TsVariableSubscriptList subscripts
	) throws SubscriptsOutOfBoundsException {
		// Accepts exactly one subscript, "value" in any letter case, and returns the value, or
		// TsUndefined if the Optional were empty.
		if (subscripts.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one subscript", subscripts);
		}

		final TsString firstSubscript = TsString.valueOf(subscripts.get(0));

		if (!firstSubscript.equalsIgnoreCase("value")) {
			throw new SubscriptsOutOfBoundsException(
					String.format("invalid subscript '%s'", firstSubscript.asString())
			);
		}

		return this.value.or(TsUndefined.getInstance());
	}

	public TsObject getValue() {
		return this.value.get();
	}

	public Optional<TsObject> getValueAsOptional() {
		return this.value;
	}

	@Override
	public int hashCode() {
		return this.value.get().hashCode();
	}

	/**
	 * Returns a new entry with the same flags, leaving this entry unchanged.
	 */
	public TsScopeEntry replaceValue(final TsObject newValue) {
		return new TsScopeEntry(this.flags, newValue);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("flags", !this.flags.isEmpty() ? this.flags : null)
				.add("value", this.value.get())
				.toString();
	}

	public static final ImmutableSet<Flag> FLAGS_OUT = ImmutableSet.of(Flag.OUT);

	/**
	 * One archiver instance serves every entry and is returned by both getArchiverStatic and
	 * getArchiver.
	 */
	private static final Archiver archiver = new TsScopeEntryArchiver();

	private final ImmutableSet<Flag> flags;
	private final Optional<TsObject> value;
}
