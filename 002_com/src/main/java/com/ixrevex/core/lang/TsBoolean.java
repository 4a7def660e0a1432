/*
 * Immutable script boolean. valueOf hands out the two shared instances, TRUE and FALSE, and each
 * instance precomputes its "1"/"0" number string, its "true"/"false" symbol string and a results
 * wrapper of itself. Comparison with another boolean uses the flag; a number is compared against
 * ONE or ZERO; any other value is compared as a string against "1" or "0". The nested archiver
 * writes the flag as field 1 and reads it back through valueOf.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.primitives.Booleans;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.SingleFieldArchiver;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public class TsBoolean implements TsImmutableObject<TsBoolean>, TsText {
	private static final class TsBooleanArchiver extends SingleFieldArchiver<TsBoolean> {
		@Override
		public final void _archive(final TsBoolean object, final ArchiveWriter writer) {
			writer.writeBoolean(1, object.asBoolean());
		}

		@Override
		public final int getId() {
			return 2;
		}

		@Override
		protected final TsBoolean _unarchive(ArchiveReader reader, int tag) {
			// Routing through valueOf makes unarchiving return the shared TRUE or FALSE rather
			// than a new instance.
			return valueOf(reader.readBoolean(tag));
		}

	}// TsBooleanArchiver

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	public static TsBoolean valueOf(final boolean value) {
		return value ? TRUE : FALSE;
	}

	public static TsBoolean valueOf(final TsObject object) {
		if (object instanceof TsBoolean) {
			return (TsBoolean) object;
		}

		// Non-booleans are converted through the object's own conversion to TsBoolean.
		return object.to(TsBoolean.class);
	}

	protected TsBoolean(final boolean value) {
		// The number string is the fallback form used by compareToIgnoreCaseAndType for operands
		// that are neither booleans nor numbers.
		this.numberString = TsString.valueOf(value ? "1" : "0");
		this.symbolString = TsString.valueOf(value ? "true" : "false");
		this.value = value;
	}

	public final TsBoolean and(final TsBoolean other) {
		return TsBoolean.valueOf(this.value && other.value);
	}

	public final boolean asBoolean() {
		return this.value;
	}

	public final TsString asNumberString() {
		return this.numberString;
	}

	public final TsResults asResults() {
		return this.results;
	}

	public final TsString asSymbolString() {
		return this.symbolString;
	}

	@Override
	public final void bind(final TsPreparedStatement preparedStatement, final int parameterIndex, final int sqlType) {
		preparedStatement.setBoolean(parameterIndex, this);
	}

	@Override
	public final int compareToIgnoreCaseAndType(final TsObject other) {
		if (other instanceof TsBoolean) {
			if (this.value == ((TsBoolean) other).value) {
				return 0;
			} else if (this.value) {// true > false
				return 1;
			} else {
				return -1;
			}
		} else if (other instanceof TsNumber) {
			// A boolean against a number is compared as the number 1 or 0, so TRUE against a
			// number goes through ONE.compareToIgnoreCaseAndType.
			return (this.value ? TsNumber.ONE : TsNumber.ZERO).compareToIgnoreCaseAndType(other);
		}

		return this.numberString.compareToIgnoreCaseAndType(TsString.valueOf(other));
	}

	@Override
	public final boolean equals(final Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof TsBoolean)) {
			return false;
		}

		return this.value == ((TsBoolean) obj).value;
	}

	@Override
	public final boolean equalsIgnoreCaseAndType(final TsObject other) {
		// Other types pass through valueOf, so their own conversion to TsBoolean decides equality.
		return this.value == TsBoolean.valueOf(other).value;
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	@Override
	public final int hashCode() {
		// Hashes only the flag, matching equals, which compares only the flag.
		return Booleans.hashCode(this.value);
	}

	@Override
	public final boolean isEmpty() {
		return false;
	}

	public final TsBoolean not() {
		return TsBoolean.valueOf(!this.value);
	}

	public final TsBoolean or(final TsBoolean other) {
		return TsBoolean.valueOf(this.value || other.value);
	}

	@Override
	public final int size() {
		return 1;
	}

	@Override
	public final String toLoggableString(final TsLogLevel level, final Marker marker) {
		return this.symbolString.asString();
	}

	@Override
	public String toString() {
		return _toStringHelper().toString();
	}

	protected MoreObjects.ToStringHelper _toStringHelper() {
		return MoreObjects.toStringHelper(this).omitNullValues().addValue(this.value);
	}

	/**
	 * Built from this during construction, so asResults returns the same wrapper each time without
	 * allocating.
	 */
	private final TsResults results = TsResults.of(this);

	private final TsString numberString;

	private final TsString symbolString;

	private final boolean value;

	/**
	 * Declared before FALSE and TRUE, so it is already set when static initialization creates
	 * them.
	 */
	private static final Archiver archiver = new TsBooleanArchiver();

	public static final TsBoolean FALSE = new TsBoolean(false);

	public static final TsBoolean TRUE = new TsBoolean(true);
}
