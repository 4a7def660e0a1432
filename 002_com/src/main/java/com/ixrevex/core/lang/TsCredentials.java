package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.archiver.TsArchiveIoException;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.logging.TsLogLevel;

import javax.annotation.Nullable;

import org.slf4j.Marker;

/**
 * A set of credentials that include a username and optionally a password.
 */
public final class TsCredentials implements Archivable, TsImmutableObject<TsCredentials>, TsSubscriptGettable {
	public static final class Builder {
		/**
		 * Prevent instantiation outside the parent class.
		 */
		private Builder() {
		}

		/**
		 * Builds a new {@link com.ixrevex.core.lang.TsCredentials}.
		 * 
		 * @return the new {@link com.ixrevex.core.lang.TsCredentials}
		 */
		public TsCredentials build() {
			// Goes through create so empty credentials reuse the shared instance; an unset
			// username fails the null check.
			return TsCredentials.create(this.password, this.username);
		}

		/**
		 * Sets the password.
		 * 
		 * @param password optionally, the password
		 * @return a reference to this object
		 */
		public Builder setPassword(final Optional<TsString> password) {
			this.password = Preconditions.checkNotNull(password);
			return this;
		}

		/**
		 * Sets the password from a string.
		 * 
		 * @param password the password
		 * @return a reference to this object
		 */
		public Builder setPassword(final String password) {
			return setPassword(Optional.of(TsString.valueOf(password)));
		}

		/**
		 * Sets the password from a string.
		 * 
		 * @param password the password
		 * @return a reference to this object
		 */
		public Builder setPassword(final TsString password) {
			return setPassword(Optional.of(password));
		}

		/**
		 * Sets the username from a string.
		 * 
		 * @param username the username
		 * @return a reference to this object
		 */
		public Builder setUsername(final String username) {
			return setUsername(TsString.valueOf(username));
		}

		/**
		 * Sets the username.
		 * 
		 * @param username the username
		 * @return a reference to this object
		 */
		public Builder setUsername(final TsString username) {
			this.username = Preconditions.checkNotNull(username);
			return this;
		}

		/**
		 * Defaults to absent so a builder that never sets a password yields credentials with no
		 * password.
		 */
		private Optional<TsString> password = Optional.absent();

		private @Nullable TsString username;
	}// Builder

	private static final class TsCredentialsArchiver extends AbstractArchiver<TsCredentials> {
		private static final class FieldNumbers {
			public static final int PASSWORD = 1;

			public static final int USERNAME = 2;
		}

		@Override
		public void _archive(final TsCredentials credentials, final ArchiveWriter writer) {
			// An absent password writes no field at all; unarchive treats a missing field as
			// absent.
			if (credentials.getPassword().isPresent()) {
				writer.writeTsObject(FieldNumbers.PASSWORD, credentials.getPassword().get());
			}
			writer.writeTsObject(FieldNumbers.USERNAME, credentials.getUsername());
		}

		@Override
		public int getId() {
			// Archiver id 45 is persisted with archived data and must not change.
			return 45;
		}

		@Override
		public TsCredentials unarchive(final ArchiveReader reader) {
			Optional<TsString> password = Optional.absent();
			TsString username = null;
			// Fields may arrive in any order; a repeated field keeps the last value read.
			while (!reader.isAtEnd()) {
				final int tag = reader.readTag();
				switch (ArchiveReader.getTagFieldNumber(tag)) {

				case FieldNumbers.PASSWORD:
					password = Optional.of(reader.readTsObject(tag, TsString.class));
					break;

				case FieldNumbers.USERNAME:
					username = reader.readTsObject(tag, TsString.class);
					break;

				default:
					// Unknown field numbers are skipped so archives with extra fields still read.
					reader.skipField(tag);
					break;
				}
			}

			// The username is required; an archive without one is rejected instead of producing
			// credentials.
			if (username == null) {
				throw new TsArchiveIoException("credentials missing username");
			}

			// All checks are performed in the constructor.
			return new TsCredentials(password, username);
		}
	}// TsCredentialsArchiver

	/**
	 * Returns a new builder.
	 * 
	 * @return the new builder
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Creates {@link TsCredentials} from the given optional password and username.
	 * 
	 * @param password optionally, the password
	 * @param username the username
	 * @return the {@link TsCredentials}
	 */
	public static TsCredentials create(final Optional<TsString> password, final TsString username) {
		//To prevent allocating to many objects at runtime here, an "EMPTY_USERNAME" object is pre-allocated.
		if ((!password.isPresent()) && (username.isEmpty())) {
			// Returns the shared instance only when there is no password and the username is
			// empty.
			return EMPTY_USERNAME;
		}

		return new TsCredentials(password, username);
	}

	public static Archiver getArchiverStatic() {
		return archiver;
	}

	private TsCredentials(final Optional<TsString> password, final TsString username) {
		this.password = Preconditions.checkNotNull(password);
		this.username = Preconditions.checkNotNull(username);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TsCredentials)) {
			return false;
		}

		final TsCredentials other = (TsCredentials) obj;
		if (!this.password.equals(other.password)) {
			return false;
		}
		if (!this.username.equals(other.username)) {
			return false;
		}
		return true;
	}

	@Override
	public final Archiver getArchiver() {
		return archiver;
	}

	public Optional<TsString> getPassword() {
		return this.password;
	}

	@Override
	public TsObject getSubscripts(TsInterpreter interpreter, final TsVariableSubscriptList indices) throws SubscriptsOutOfBoundsException {
		/* Check the index. */
		if (indices.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected one index", indices);
		}

		final TsObject index = indices.get(0);
		// Only "username" (any case) is readable by subscript; the password is never exposed this
		// way.
		if (TsString.valueOf(index).equalsIgnoreCase("username")) {
			return getUsername();
		}

		throw new SubscriptsOutOfBoundsException(indices);
	}

	public TsString getUsername() {
		return this.username;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.password.hashCode();
		result = prime * result + this.username.hashCode();
		return result;
	}

	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker) {
		// Logs only the username so the password never reaches log output.
		return "[CREDENTIALS:" + this.username.asString() + "]";
	}

	@Override
	public String toString() {
		// Leaves out the password so toString cannot leak it.
		return MoreObjects.toStringHelper(this).add("username", this.username.asString()).toString();
	}

	private final Optional<TsString> password;

	private final TsString username;

	/**
	 * Declared before archiver; both are ready before any create call from outside the class.
	 */
	private static final TsCredentials EMPTY_USERNAME = new TsCredentials(Optional.<TsString> absent(), TsString.EMPTY);

	private static final Archiver archiver = new TsCredentialsArchiver();
}
