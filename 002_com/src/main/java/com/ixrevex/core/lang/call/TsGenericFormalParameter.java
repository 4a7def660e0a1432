/*
 * Describes one named parameter of any TsObject type, with an optional default value, a direction,
 * a flag set, an optional legacy alias and a quoting, all fixed at construction. Instances come
 * either from the public constructors, which fill in plain defaults, or from the Builder, whose
 * build() goes through the same private constructor and its checks. The nested archiver writes
 * each field under its own field number and reads them back into a Builder, checking name and type
 * before building. Equality and hashing work on the stored field values.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import javax.annotation.Nullable;

/**
 * represents a generic formal parameter of a function for unspecified types.
 *
 *
 */
public final class TsGenericFormalParameter<TsObjectT extends TsObject> extends TsNamedFormalParameter<TsObjectT> {

	/**
	 * what are valid flags for Formal parameters
	 */
	public static enum Flag {
		CONVERT,
		// keyword only like python
		KEYWORDONLY,
		// parameter will be evaluated lazily
		LAZY,
		LEGACY_VARIABLE,
		LEGACY_VARIABLE_SCOPE,
		// may have a default associated with it
		OPTIONAL,
		VARIABLE;
	}

	/**
	 *
	 * builder class.
	 */
	public static final class Builder<TsObjectT extends TsObject> {

		/**
		 * The constructor is private, so builders come from the static builder() methods; name and
		 * type start null and must be set before build().
		 */
		private Builder() {
		}

		/**
		 * set the defaultValue.
		 *
		 * @param defaultValue
		 * @return Builder
		 */
		public Builder<TsObjectT> setDefaultValue(final Optional<TsObjectT> defaultValue) {
			this.defaultValue = Preconditions.checkNotNull(defaultValue);
			return this;
		}

		public Builder<TsObjectT> setDirection(final Direction direction) {
			this.direction = Preconditions.checkNotNull(direction);
			return this;
		}

		/**
		 * Replaces the whole set, so flags added earlier with addFlag are discarded; for example
		 * addFlag(OPTIONAL) followed by setFlags(FLAGS_VARIABLE) leaves only VARIABLE.
		 */
		public Builder<TsObjectT> setFlags(final ImmutableSet<Flag> flags) {
			this.flags = Preconditions.checkNotNull(flags);
			return this;
		}

		public Builder<TsObjectT> setLegacyAlias(final Optional<TsString> legacyAlias) {
			this.legacyAlias = Preconditions.checkNotNull(legacyAlias);
			return this;
		}

		/**
		 * set legacy alias.
		 *
		 * @param legacyAlias
		 * @return Builder
		 */
		public Builder<TsObjectT> setLegacyAlias(final String legacyAlias) {
			// Wraps the plain string as a TsString and delegates to the Optional overload.
			return setLegacyAlias(Optional.of(TsString.valueOf(legacyAlias)));
		}

		public Builder<TsObjectT> setLegacyAlias(final TsString legacyAlias) {
			return setLegacyAlias(Optional.of(legacyAlias));
		}

		/**
		 * set name.
		 *
		 * @param name
		 * @return Builder
		 */
		public Builder<TsObjectT> setName(final String name) {
			this.name = TsString.valueOf(name);
			return this;
		}

		public Builder<TsObjectT> setName(final TsString name) {
			this.name = Preconditions.checkNotNull(name);
			return this;
		}

		public Builder<TsObjectT> setQuoting(final Quoting quoting) {
			this.quoting = Preconditions.checkNotNull(quoting);
			return this;
		}

		public Builder<TsObjectT> setType(final Class<? extends TsObjectT> type) {
			this.type = Preconditions.checkNotNull(type);
			return this;
		}

		/**
		 * add a flag.
		 *
		 * @param flag
		 * @return Builder
		 */
		public Builder<TsObjectT> addFlag(final Flag flag) {
			// Copies the current set plus the new flag into a fresh immutable set; adding a flag
			// that is already present leaves the set unchanged, because ImmutableSet holds each
			// element once.
			flags = ImmutableSet.<Flag> builder().addAll(flags).add(flag).build();
			return this;
		}

		/**
		 * build.
		 *
		 * @return TsGenericFormalParameter
		 */
		public TsGenericFormalParameter<TsObjectT> build() {
			// All checks happen in the private constructor: a null type fails its null check, and
			// a default value without the OPTIONAL flag throws TsIllegalArgumentException, so
			// setDefaultValue must be paired with addFlag(Flag.OPTIONAL) or a flag set containing
			// it.
			return new TsGenericFormalParameter<>(defaultValue, direction, flags, legacyAlias, name, quoting, type);
		}

		/**
		 * optional default value
		 */
		private Optional<TsObjectT> defaultValue = Optional.absent();

		// what direction are values passed in
		private Direction direction = Direction.IN;

		// formal parameter specific flags
		private ImmutableSet<Flag> flags = ImmutableSet.of();

		// maybe an optional Legacy Alias
		private Optional<TsString> legacyAlias = Optional.absent();

		// the name of the parameter
		@Nullable
		private TsString name;

		// how the parameter is quoted
		private Quoting quoting = Quoting.NORMAL;

		// the native type of the parameter
		@Nullable
		private Class<? extends TsObjectT> type;
	}

	/**
	 * archive class.
	 *
	 */
	private static final class TsGenericFormalParameterArchiver
			extends AbstractArchiver<TsGenericFormalParameter<?>> {

		/**
		 * field numbers
		 */
		private static final class FieldNumbers {
			// optional default value
			public static final int DEFAULT_VALUE = 1;
			// the allowed direction of the parameter
			public static final int DIRECTION = 2;
			// optional set of flags
			public static final int FLAG = 3;
			// an optional legacy alias of the parameter
			public static final int LEGACY_ALIAS = 4;
			// the name of the parameter
			public static final int NAME = 5;
			// the type of the parameter
			public static final int TYPE = 6;
		}

		@Override
		public void _archive(final TsGenericFormalParameter<?> formalParameter, final ArchiveWriter writer) {
			// The default value is written only when present; on reading, a missing DEFAULT_VALUE
			// field leaves the Builder's absent default in place.
			if (formalParameter.getDefaultValue().isPresent()) {
				writer.writeTsObject(FieldNumbers.DEFAULT_VALUE, formalParameter.getDefaultValue().get());
			}
			writer.writeString(FieldNumbers.DIRECTION, formalParameter.getDirection().name());
			// Each flag becomes a separate FLAG field holding its enum name, so {OPTIONAL,
			// VARIABLE} writes two FLAG entries; renaming a Flag constant stops existing archives
			// from reading, since unarchive resolves names with Flag.valueOf.
			for (final Flag flag : formalParameter.getFlags()) {
				writer.writeString(FieldNumbers.FLAG, flag.name());
			}
			if (formalParameter.getLegacyAlias().isPresent()) {
				writer.writeString(FieldNumbers.LEGACY_ALIAS, formalParameter.getLegacyAlias().get().asString());
			}
			// No field number exists for quoting, so it is not written and an unarchived parameter
			// gets the Builder's NORMAL quoting.
			writer.writeString(FieldNumbers.NAME, formalParameter.getName().asString());
			writer.writeTsObjectType(FieldNumbers.TYPE, formalParameter.getType());
		}

		@Override
		public int getId() {
			return 58;
		}

		@Override
		public TsGenericFormalParameter<?> unarchive(final ArchiveReader reader) {
			final Builder<TsObject> builder = TsGenericFormalParameter.builder();
			// Flags arrive as repeated fields, so they are gathered here and handed to the Builder
			// once after the loop.
			final ImmutableSet.Builder<Flag> flagsBuilder = ImmutableSet.<Flag> builder();
			// Fields may come in any order; each tag's field number picks the case, and field
			// numbers not listed are skipped rather than causing a failure.
			while (!reader.isAtEnd()) {
				final int tag = reader.readTag();
				switch (ArchiveReader.getTagFieldNumber(tag)) {
					case FieldNumbers.DEFAULT_VALUE:
						builder.setDefaultValue(Optional.of(reader.readTsObject(tag)));
						break;
					case FieldNumbers.DIRECTION:
						// Direction.valueOf throws IllegalArgumentException for a name that
						// matches no constant; Flag.valueOf below behaves the same way.
						builder.setDirection(Direction.valueOf(reader.readString(tag)));
						break;
					case FieldNumbers.FLAG:
						flagsBuilder.add(Flag.valueOf(reader.readString(tag)));
						break;
					case FieldNumbers.LEGACY_ALIAS:
						builder.setLegacyAlias(reader.readString(tag));
						break;
					case FieldNumbers.NAME:
						builder.setName(reader.readString(tag));
						break;
					case FieldNumbers.TYPE:
						builder.setType(reader.readTsObjectType(tag));
						break;
					default:
						reader.skipField(tag);
						break;
				}
			}
			// Flags must be in place before build(), because the constructor checks a present
			// default value against the OPTIONAL flag.
			builder.setFlags(flagsBuilder.build());
			// verify
			if (builder.name == null) {
				throw new TsArchiveIoException("missing name");
			}
			// verify
			if (builder.type == null) {
				throw new TsArchiveIoException("missing type");
			}

			return builder.build();
		}

	}

	/**
	 * Returns a builder with no type set; setType must be called before build().
	 */
	public static <TsObjectT extends TsObject> TsGenericFormalParameter.Builder<TsObjectT> builder() {
		return new TsGenericFormalParameter.Builder<>();
	}

	/**
	 * Gets a new Builder.
	 *
	 * @return Builder
	 */
	public static <TsObjectT extends TsObject> Builder<TsObjectT> builder(final Class<? extends TsObjectT> type) {
		return new Builder<TsObjectT>().setType(type);
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	/**
	 * Create a parameter by name with no flags.
	 *
	 * @param name --
	 *            the parameter name.
	 */
	public TsGenericFormalParameter(final Class<? extends TsObjectT> type, final String name) {
		// The String-name constructors convert the name with TsString.valueOf and all end in the
		// private constructor.
		this(type, TsString.valueOf(name));
	}

	/**
	 * constructor.
	 *
	 * @param name
	 *            -- the parameter name.
	 * @param flags
	 *            -- set of flags
	 */
	public TsGenericFormalParameter(final Class<? extends TsObjectT> type, final String name,
			final ImmutableSet<Flag> flags) {
		this(type, TsString.valueOf(name), flags);
	}

	public TsGenericFormalParameter(final Class<? extends TsObjectT> type, final TsString name) {
		this(type, name, ImmutableSet.<Flag> of());
	}

	public TsGenericFormalParameter(final Class<? extends TsObjectT> type, final TsString name,
			final ImmutableSet<Flag> flags) {
		// Uses an absent default, direction IN, no legacy alias and NORMAL quoting; the flags may
		// still contain OPTIONAL even though no default is given.
		this(Optional.<TsObjectT> absent(), Direction.IN, flags, Optional.<TsString> absent(), name, Quoting.NORMAL,
				type);
	}

	/**
	 * constructor.
	 */
	private TsGenericFormalParameter(final Optional<TsObjectT> defaultValue, final Direction direction,
			final ImmutableSet<Flag> flags, final Optional<TsString> legacyAlias, final TsString name,
			final Quoting quoting, final Class<? extends TsObjectT> type) {
		super(name);
		this.defaultValue = Preconditions.checkNotNull(defaultValue);
		this.direction = Preconditions.checkNotNull(direction);
		this.flags = Preconditions.checkNotNull(flags);
		this.legacyAlias = Preconditions.checkNotNull(legacyAlias);
		this.quoting = Preconditions.checkNotNull(quoting);
		this.type = Preconditions.checkNotNull(type);

		// Throws IllegalStateException for TsInterpreter.class; the TsInterpreterFormalParameter
		// singleton is the formal parameter typed TsInterpreter.
		Preconditions.checkState(type != TsInterpreter.class);

		// A default is accepted only together with OPTIONAL: flags {OPTIONAL} with a default pass,
		// while empty flags with a default throw TsIllegalArgumentException.
		if (defaultValue.isPresent() && !flags.contains(Flag.OPTIONAL)) {
			throw new TsIllegalArgumentException("default value only allowed for optional parameters");
		}
	}

	@Override
	public <T> T accept(final FormalParameterVisitor<T> visitor) {
		// Double dispatch: the visitor receives this instance through its generic-parameter
		// method.
		return visitor.visitGenericFormalParameter(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsGenericFormalParameter)) {
			return false;
		}
		// Compares the default value, direction, flags, legacy alias and type, in that order,
		// stopping at the first difference.
		final TsGenericFormalParameter other = (TsGenericFormalParameter) obj;
		if (!defaultValue.equals(other.defaultValue)) {
			return false;
		}
		if (direction != other.direction) {
			return false;
		}
		if (!flags.equals(other.flags)) {
			return false;
		}
		if (!legacyAlias.equals(other.legacyAlias)) {
			return false;
		}
		if (!type.equals(other.type)) {
			return false;
		}
		return true;
	}

	/**
	 * Gets archiver.
	 *
	 * @return the archiver
	 */
	@Override
	public final Archiver getArchiver() {
		// The same shared static instance that getArchiverStatic returns.
		return archiver;
	}

	@Override
	public Optional<TsObjectT> getDefaultValue() {
		return defaultValue;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	public ImmutableSet<Flag> getFlags() {
		return flags;
	}

	/**
	 * Gets the optional legacy alias.
	 *
	 * @return the optional legacy alias
	 */
	public Optional<TsString> getLegacyAlias() {
		return legacyAlias;
	}

	@Override
	public Quoting getQuoting() {
		return quoting;
	}

	@Override
	public Class<? extends TsObjectT> getType() {
		return type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Hashes the default value, direction, flags and legacy alias, all of which equals also
		// compares, so equal parameters get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + defaultValue.hashCode();
		result = prime * result + direction.hashCode();
		result = prime * result + flags.hashCode();
		result = prime * result + legacyAlias.hashCode();
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		// Empty flags and an absent default or alias become null, so the base helper's
		// omitNullValues leaves them out of the string.
		return super._toStringHelper().add("direction", direction)
				.add("defaultValue", defaultValue.orNull())
				.add("flags", !flags.isEmpty() ? flags : null)
				.add("legacyAlias", legacyAlias.isPresent() ? legacyAlias.get().asString() : null)
				.add("quoting", quoting)
				.add("type", type.getCanonicalName());
	}

	/**
	 * optional default value
	 */
	private final Optional<TsObjectT> defaultValue;

	// what direction are values passed in
	private final Direction direction;

	// formal parameter specific flags
	private final ImmutableSet<Flag> flags;

	// maybe an optional Legacy Alias
	private final Optional<TsString> legacyAlias;

	// how the parameter is quoted
	private final Quoting quoting;

	// the native type of the parameter
	private final Class<? extends TsObjectT> type;

	/**
	 * the archiver instance.
	 */
	private static final Archiver archiver = new TsGenericFormalParameterArchiver();

	// commonly used flag sets
	public static final ImmutableSet<TsGenericFormalParameter.Flag> FLAGS_KEYWORDONLY_OPTIONAL = Sets
			.immutableEnumSet(
					TsGenericFormalParameter.Flag.KEYWORDONLY,
					TsGenericFormalParameter.Flag.OPTIONAL);

	/**
	 * The flag sets that include OPTIONAL are the ones that let the constructor accept a default
	 * value.
	 */
	public static final ImmutableSet<TsGenericFormalParameter.Flag> FLAGS_OPTIONAL = Sets.immutableEnumSet(
			TsGenericFormalParameter.Flag.OPTIONAL);

	public static final ImmutableSet<TsGenericFormalParameter.Flag> FLAGS_OPTIONAL_VARIABLE = Sets
			.immutableEnumSet(
					TsGenericFormalParameter.Flag.OPTIONAL,
					TsGenericFormalParameter.Flag.VARIABLE);

	public static final ImmutableSet<TsGenericFormalParameter.Flag> FLAGS_VARIABLE = Sets.immutableEnumSet(
			TsGenericFormalParameter.Flag.VARIABLE);
}
