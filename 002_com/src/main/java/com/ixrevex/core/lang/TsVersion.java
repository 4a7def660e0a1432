/*
 * Wraps an immutable Version as a language object. Ordering, equality and hashing all delegate to
 * the wrapped Version. The nested archiver stores the version's string form and rebuilds it
 * through parse. Values come from one to four integer parts, from parsing a string, or from
 * valueOf on any object, which reuses an existing TsVersion. Subscript access exposes the named
 * numeric parts plus a derived compatibility number, and unknown or badly shaped subscripts raise
 * SubscriptsOutOfBoundsException.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.Version;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpreter;

public final class TsVersion
		implements Comparable<TsVersion>, Archivable, TsImmutableObject<TsVersion>, TsSubscriptGettable {
	private static final class TsVersionArchiver
			extends AbstractStringArchiver<TsVersion> {
		@Override
		public int getId() {
			return 38;
		}

		@Override
		protected String _archive(final TsVersion object) {
			// Archiving keeps only the string form, so a value survives a round trip only as far
			// as Version.parse reads back what getString wrote.
			return object.version.getString();
		}

		@Override
		protected TsVersion _unarchive(final String string) {
			return parse(TsString.valueOf(string));
		}
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	public static TsVersion parse(final String version) {
		try {
			return new TsVersion(Version.parse(version));
		} catch (TsException e) {
			throw e;
		} catch (Exception e) {
			throw TsException.wrap(e);
		}
	}

	public static TsVersion parse(final TsString version) {
		return parse(version.asString());
	}

	public static TsVersion valueOf(final TsObject object) {
		// An existing TsVersion is returned as it is, skipping the string conversion and reparse.
		if (object instanceof TsVersion) {
			return (TsVersion) object;
		} else {
			return parse(TsString.valueOf(object));
		}
	}


	public TsVersion(final int majorVersion) {
		this(new Version(majorVersion));
	}

	public TsVersion(final int majorVersion, final int minorVersion) {
		this(new Version(majorVersion, minorVersion));
	}

	public TsVersion(final int majorVersion, final int minorVersion, final int maintenanceVersion) {
		this(new Version(majorVersion, minorVersion, maintenanceVersion));
	}

	public TsVersion(final int majorVersion, final int minorVersion, final int maintenanceVersion,
					 final int buildNumber) {
		this(new Version(majorVersion, minorVersion, maintenanceVersion, buildNumber));
	}

	/**
	 * The public constructors all route through here after building the Version from their integer
	 * parts.
	 */
	private TsVersion(final Version version) {
		this.version = Preconditions.checkNotNull(version);
	}

	public final Version asVersion() {
		return version;
	}

	@Override
	public int compareTo(final TsVersion other) {
		// Delegates fully to Version, so a null argument is not handled here.
		return version.compareTo(other.version);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsVersion)) {
			return false;
		}
		TsVersion other = (TsVersion) obj;
		if (!version.equals(other.version)) {
			return false;
		}
		return true;
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	public int getBuildNumber() {
		return version.getBuildNumber();
	}

	public int getMaintenanceVersion() {
		return version.getMaintenanceVersion();
	}

	public int getMajorVersion() {
		return version.getMajorVersion();
	}

	public int getMinorVersion() {
		return version.getMinorVersion();
	}

	public String getString() {
		return version.getString();
	}

	@Override
	public TsObject getSubscripts(TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
			throws SubscriptsOutOfBoundsException {
		// Exactly one subscript is required, so both v[] and v["major","minor"] fail.
		if (subscripts.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one subscript", subscripts);
		}

		TsString subscript = TsString.valueOf(subscripts.get(0));
		// Lowercasing makes the names case-insensitive, so "Major" and "MAJOR" both select the
		// major number.
		switch (subscript.asString().toLowerCase()) {
			case "build":
				return TsNumber.valueOf(version.getBuildNumber());
			case "compatibility":
				// Major times ten plus minor, so 7.1 gives 71 and 8 gives 80.
				return TsNumber.valueOf(version.getMajorVersion() * 10 + version.getMinorVersion());
			case "maintenance":
				return TsNumber.valueOf(version.getMaintenanceVersion());
			case "major":
				return TsNumber.valueOf(version.getMajorVersion());
			case "minor":
				return TsNumber.valueOf(version.getMinorVersion());
			default:
				// Any other name is rejected here rather than returning a default.
				throw new SubscriptsOutOfBoundsException("unknown subscript " + subscript.asString());
		}
	}

	@Override
	public int hashCode() {
		return version.hashCode();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.addValue(version)
				.toString();
	}

	private final Version version;
	private static final Archiver archiver;

	/**
	 * Shared versions built in the static block: 0, 7.1 and 8.
	 */
	public static final TsVersion ZERO;
	public static final TsVersion SEVEN_ONE;
	public static final TsVersion EIGHT;

	static {
		archiver = new TsVersionArchiver();
		ZERO = new TsVersion(0);
		SEVEN_ONE = new TsVersion(7, 1);
		EIGHT = new TsVersion(8);
	}
	}
