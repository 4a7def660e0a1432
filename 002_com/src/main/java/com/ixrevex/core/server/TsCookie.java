package com.ixrevex.core.server;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.ixrevex.core.util.Preconditions.checkNotBlank;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.time.format.TsDateTimeFormatter;

import java.util.Date;

import javax.annotation.Nullable;

/**
 * Encapsulates information about an HTTP cookie.
 */
public final class TsCookie implements TsSubscriptGettable, TsImmutableObject<TsCookie> {

	/** Builder for instances of {@link TsCookie} */
	public static final class Builder {

		/** Constructor */
		public Builder() {
		}

		/**
		 * Builds the {@link TsCookie} instance defined by the builder values.
		 * 
		 * @return the built {@link TsCookie} instance
		 */
		public TsCookie build() {
			// The Builder does no validation of its own. A missing name or value reaches the
			// TsCookie constructor as null and fails its checkNotBlank or checkNotNull there, at
			// build time rather than when the setter is called.
			return new TsCookie(
				comment,
				commentURL,
				domain,
				expiryDate,
				name,
				path,
				secure,
				set,
				value,
				version);
		}

		/**
		 * Sets the optionally {@code null} comment for the
		 * built {@link TsCookie} instance.
		 * 
		 * @param comment the comment, possibly {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setComment(@Nullable final String comment) {
			// The String overloads treat null as "leave unchanged". They never clear a value set
			// earlier, so a later null call keeps the previous comment.
			if (comment == null)
				return this;
			else
				return setComment(TsString.valueOf(comment));
		}

		/**
		 * Sets the comment for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param comment the comment, not {@code null}
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setComment(final TsString comment) {
			this.comment = Optional.of(comment);
			return this;
		}

		/**
		 * Sets the optionally {@code null} comment URL for the
		 * built {@link TsCookie} instance.
		 * 
		 * @param commentURL the comment URL, possibly {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setCommentURL(@Nullable final String commentURL) {
			if (commentURL == null)
				return this;
			else
				return setCommentURL(TsString.valueOf(commentURL));
		}

		/**
		 * Sets the comment URL for the built {@link TsCookie} instance.
		 * 
		 * @param commentURL the comment URL, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setCommentURL(final TsString commentURL) {
			this.commentURL = Optional.of(commentURL);
			return this;
		}

		/**
		 * Sets the optionally {@code null} domain for the
		 * built {@link TsCookie} instance.
		 * 
		 * @param domain the domain, possibly {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setDomain(@Nullable final String domain) {
			if (domain == null)
				return this;
			else
				return setDomain(TsString.valueOf(domain));
		}

		/**
		 * Sets the domain for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param domain the domain, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setDomain(final TsString domain) {
			this.domain = Optional.of(domain);
			return this;
		}

		/**
		 * Sets the optionally {@code null} expiry date for
		 * the built {@link TsCookie} instance.
		 * 
		 * @param expiryDate the expiry date, possibly {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setExpiryDate(@Nullable final Date expiryDate) {
			if (expiryDate == null)
				return this;
			else
				return setExpiryDate(TsDateTime.valueOf(expiryDate));
		}

		/**
		 * Sets the expiry date for the built
		 * {@link TsCookie} instance.
		 * 
		 * @param expiryDate the expiry date, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setExpiryDate(final TsDateTime expiryDate) {
			this.expiryDate = Optional.of(expiryDate);
			return this;
		}

		/**
		 * Sets the name for the built
		 * {@link TsCookie} instance.
		 * 
		 * @param name the cookie name, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setName(final String name) {
			// There is no null shortcut here, unlike the optional fields. The name is required, so
			// a null String is passed on to TsString.valueOf.
			return setName(TsString.valueOf(name));
		}

		/**
		 * Sets the name for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param name the cookie name, not blank.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setName(final TsString name) {
			// Blank names are rejected at set time as well as in the constructor. The constructor
			// check still matters because a builder whose name was never set passes null.
			this.name = checkNotBlank(name);
			return this;
		}

		/**
		 * Sets the optionally {@code null} path for the built
		 * {@link TsCookie} instance.
		 * 
		 * @param path the path or {@code null} for no path.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setPath(@Nullable final String path) {
			if (path == null)
				return this;
			else
				return setPath(TsString.valueOf(path));
		}

		/**
		 * Sets the path for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param path the path, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setPath(final TsString path) {
			this.path = Optional.of(path);
			return this;
		}

		/**
		 * Sets the secure flag for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param secure whether the cookie should be sent only over secure
		 *    channels.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setSecure(final boolean secure) {
			return setSecure(TsBoolean.valueOf(secure));
		}

		/**
		 * Sets the secure flag for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param secure whether the cookie should be sent only over secure
		 *    channels, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setSecure(final TsBoolean secure) {
			this.secure = Optional.of(secure);
			return this;
		}

		/**
		 * Sets the set flag for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param set {@code true} if this {@linkplain TsCookie} is
		 *    to be written to the client to create or delete a cookie.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setSet(final boolean set) {
			return setSet(TsBoolean.valueOf(set));
		}

		/**
		 * Sets the set flag for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param set {@code true} if this {@linkplain TsCookie} is
		 *    to be written to the client to create or delete a cookie, not
		 *    {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setSet(final TsBoolean set) {
			// Unlike the optional fields, set is a plain TsBoolean defaulting to FALSE. A built
			// cookie therefore always knows whether it is to be written to the client.
			this.set = checkNotNull(set);
			return this;
		}

		/**
		 * Sets the value for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param value the cookie value, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setValue(final String value) {
			return setValue(TsString.valueOf(value));
		}

		/**
		 * Sets the value for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param value the cookie value, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setValue(final TsString value) {
			this.value = checkNotNull(value);
			return this;
		}

		/**
		 * Sets the version for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param version the version.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setVersion(final int version) {
			return setVersion(TsNumber.valueOf(version));
		}

		/**
		 * Sets the version for the built {@link TsCookie}
		 * instance.
		 * 
		 * @param version the version, not {@code null}.
		 * @return {@code this} {@linkplain Builder}
		 */
		public Builder setVersion(final TsNumber version) {
			this.version = Optional.of(version);
			return this;
		}

		private Optional<TsString> comment = Optional.absent();
		private Optional<TsString> commentURL = Optional.absent();
		private Optional<TsString> domain = Optional.absent();
		private Optional<TsDateTime> expiryDate = Optional.absent();
		@Nullable
		private TsString name;
		private Optional<TsString> path = Optional.absent();
		private Optional<TsBoolean> secure = Optional.absent();
		/**
		 * Defaults to FALSE, so toSetCookieString fails unless setSet(true) was called.
		 */
		private TsBoolean set = TsBoolean.FALSE;
		@Nullable
		private TsString value;
		private Optional<TsNumber> version = Optional.absent();
	}

	/**
	 * Returns a new {@link Builder} instance to build an immutable
	 * {@link TsCookie} instance.
	 * 
	 * @return a new {@link Builder} instance
	 */
	public static Builder builder() {
		return new Builder();
	}

	private final Optional<TsString> comment;
	private final Optional<TsString> commentURL;
	private final Optional<TsString> domain;
	private final Optional<TsDateTime> expiryDate;
	private final TsString name;
	private final Optional<TsString> path;
	private final Optional<TsBoolean> secure;
	private final TsBoolean set;
	private final TsString value;
	private final Optional<TsNumber> version;

	/**
	 * Constructor.
	 * 
	 * @param comment the comment or an absent value.
	 * @param commentURL the comment URL or an absent value.
	 * @param domain the domain or an absent value.
	 * @param expiryDate the expiry date or an absent value.
	 * @param name the cookie name, not blank.
	 * @param path the path or an absent value.
	 * @param secure whether the cookie should be sent only over secure
	 *    channels or an absent value.
	 * @param set {@code true} if this {@linkplain TsCookie} is
	 *    to be written to the client to create or delete a cookie.
	 * @param value the cookie value
	 * @param version the version or an absent value.
	 */
	private TsCookie(
		final Optional<TsString> comment,
		final Optional<TsString> commentURL,
		final Optional<TsString> domain,
		final Optional<TsDateTime> expiryDate,
		final TsString name,
		final Optional<TsString> path,
		final Optional<TsBoolean> secure,
		final TsBoolean set,
		final TsString value,
		final Optional<TsNumber> version) {
		// Each argument is checked even though the Builder only passes non-null Optionals. This
		// constructor is the one place where the invariants of the immutable instance are
		// enforced.
		this.comment = checkNotNull(comment);
		this.commentURL = checkNotNull(commentURL);
		this.domain = checkNotNull(domain);
		this.expiryDate = checkNotNull(expiryDate);
		// The name must be non-blank because it is the part before "=" in the Set-Cookie header.
		this.name = checkNotBlank(name);
		this.path = checkNotNull(path);
		this.secure = checkNotNull(secure);
		this.set = checkNotNull(set);
		this.value = checkNotNull(value);
		this.version = checkNotNull(version);
	}

	/**
	 * Returns the optional comment.
	 * 
	 * @return the comment, if present.
	 */
	public final Optional<TsString> getComment() {
		return comment;
	}

	/**
	 * Returns the optional comment URL.
	 * 
	 * @return the comment URL, if present.
	 */
	public final Optional<TsString> getCommentURL() {
		return commentURL;
	}

	/**
	 * Returns the optional domain.
	 * 
	 * @return the domain, if present.
	 */
	public final Optional<TsString> getDomain() {
		return domain;
	}

	/**
	 * Returns the optional expiry date.
	 * 
	 * @return the expiry date, if present.
	 */
	public final Optional<TsDateTime> getExpiryDate() {
		return expiryDate;
	}

	/**
	 * Returns the name of this {@linkplain TsCookie}.
	 * 
	 * @return the name of this {@linkplain TsCookie}.
	 */
	public final TsString getName() {
		return name;
	}

	/** Returns the optional path.
	 * 
	 * @return the path, if present.
	 */
	public final Optional<TsString> getPath() {
		return path;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final TsObject getSubscripts(TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
		// Subscript access is resolved reflectively against this class's members. Renaming a
		// getter may therefore change what scripts can reach.
		return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
	}

	/**
	 * Returns the value of this {@linkplain TsCookie}.
	 * 
	 * @return the value of this {@linkplain TsCookie}.
	 */
	public final TsString getValue() {
		return value;
	}

	/** Returns the optional version.
	 * 
	 * @return the version, if present.
	 */
	public final Optional<TsNumber> getVersion() {
		return version;
	}

	/**
	 * Returns whether this {@linkplain TsCookie} should be sent only over
	 * secure channels or an absent value.
	 * 
	 * @return {@code true} or {@code false} when this
	 *    {@linkplain TsCookie} should be sent
	 *    only over secure channels, otherwise an absent value if the
	 *    property does not apply.
	 */
	public final Optional<TsBoolean> isSecure() {
		return secure;
	}

	/**
	 * Returns {@code true} if this {@linkplain TsCookie} is to be
	 * written to the client to create or delete a cookie.
	 * 
	 * @return {@code true} if this {@linkplain TsCookie} is
	 *    to be written to the client to create or delete a cookie.
	 */
	public final TsBoolean isSet() {
		return set;
	}

	/**
	 * Returns the value formatted as an HTTP {@code Set-Cookie} header value.
	 * 
	 * @return the value formatted as an HTTP {@code Set-Cookie} header value.
	 */
	public String toSetCookieString() {
		// Only cookies marked for writing may be formatted; otherwise this throws
		// IllegalStateException.
		checkState(isSet().asBoolean());
		// Only name, value, Domain, Expires, Path and Secure are written. Comment, commentURL and
		// version are held on the cookie but not emitted. Attributes are joined by ';' with no
		// following space. Name and value are appended as-is, without quoting or escaping.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getName().asString());
		stringBuilder.append('=');
		stringBuilder.append(getValue().asString());
		if (domain.isPresent()) {
			stringBuilder.append(';');
			stringBuilder.append("Domain=");
			stringBuilder.append(domain.get().asString());
		}
		if (expiryDate.isPresent()) {
			stringBuilder.append(';');
			stringBuilder.append("Expires=");
			// Expires uses the RFC 1123 date form expected in Set-Cookie headers, e.g. "Sun, 06
			// Nov 1994 08:49:37 GMT".
			stringBuilder.append(expiryDate.get().format(TsDateTimeFormatter.RFC1123));
		}
		if (path.isPresent()) {
			stringBuilder.append(';');
			stringBuilder.append("Path=");
			stringBuilder.append(path.get().asString());
		}
		if (secure.isPresent() && secure.get().asBoolean()) {
			stringBuilder.append(';');
			stringBuilder.append("Secure");
		}
		return stringBuilder.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// The version is not listed here. omitNullValues drops absent optionals, so only fields
		// that were set appear.
		return MoreObjects.toStringHelper(this)
			.omitNullValues()
			.add("comment", comment.orNull())
			.add("commentURL", commentURL.orNull())
			.add("domain", domain.orNull())
			.add("expiryDate", expiryDate.orNull())
			.add("name", name)
			.add("path", path.orNull())
			.add("secure", secure.orNull())
			.add("set", set)
			.add("value", value)
			.toString();
	}
}
