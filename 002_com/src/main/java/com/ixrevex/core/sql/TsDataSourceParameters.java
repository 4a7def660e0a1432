/*
 * Holds the settings for one SQL data source as an immutable value: required credentials, driver
 * class and URL, plus optional names, host, port, encoding, time zone, dialect, connection
 * properties and c3p0 properties. Instances are made through the nested Builder, which starts
 * either empty or from an existing instance; build hands the builder's fields through _build to
 * the protected constructor, and the constructor null-checks every reference. The private archiver
 * writes each present field under a fixed field number and reads the fields back into a Builder.
 * When an archive has no credentials field, the archiver rebuilds credentials from separate
 * username and password fields. toProperties turns the connection properties and credentials into
 * a java.util.Properties with user and password keys.
 */
package com.ixrevex.core.sql;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractArchiver;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.time.TsZoneId;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Map;
import java.util.Properties;

import javax.annotation.Nullable;

/**
 * Equality and hashing are by value: overridable plays no part in either, and c3p0Properties
 * affects equals but not hashCode.
 */
public final class TsDataSourceParameters implements Archivable,
	TsSubscriptGettable,
	TsImmutableObject<TsDataSourceParameters>
{
    /**
     * An absent Optional means the setting was not given; no field is ever null, because the
     * constructor rejects null for every reference.
     */
    private final Optional<TsImmutableMap<TsString, TsObject>> c3p0Properties;
    private final TsCredentials credentials;
    private final Optional<TsString> databaseName;
    private final Optional<TsString> databaseProductName;
    private final Optional<TsString> description;
    private final TsString driverClass;
    private final Optional<TsString> encoding;
    private final Optional<TsString> host;
    private final Optional<TsNumber> port;
    /**
     * String pairs that toProperties copies out, kept apart from c3p0Properties, whose TsObject
     * values this class only stores, compares, archives and prints.
     */
    private final Optional<TsImmutableMap<TsString, TsString>> properties;
    private final Optional<TsString> sqlDialect;
    private final Optional<TsZoneId> tz;
    private final TsString url;
    private final boolean overridable;

    /**
     * Builder class to be used for initializing
     * immutable instances of {@link TsDataSourceParameters} elegantly.
     */
    public static class Builder {
	/**
	 * Optional settings can be cleared again by passing Optional.absent() to their Optional
	 * setters.
	 */
	private Optional<TsImmutableMap<TsString, TsObject>> c3p0Properties;
	/**
	 * Required: stays null until set, and build then fails with the NullPointerException thrown by
	 * the constructor's null check.
	 */
	@Nullable
	private TsCredentials credentials;
	private Optional<TsString> databaseName;
	private Optional<TsString> databaseProductName;
	private Optional<TsString> description;
	/**
	 * Required like credentials; setDriverClass also rejects an empty name.
	 */
	@Nullable
	private TsString driverClass;
	private Optional<TsString> encoding;
	private Optional<TsString> host;
	private boolean overridable;
	private Optional<TsNumber> port;
	private Optional<TsImmutableMap<TsString, TsString>> properties;
	private Optional<TsString> sqlDialect;
	private Optional<TsZoneId> tz;
	@Nullable
	private TsString url;

	/**
	 * Default constructor. To be used for manual initialization.
	 */
	protected Builder() {
	    // Every optional setting starts absent and overridable starts false, so build on a fresh
	    // builder fails until credentials, driver class and URL have been set.
	    c3p0Properties = Optional.absent();
	    credentials = null;
	    databaseName = Optional.absent();
	    databaseProductName = Optional.absent();
	    description = Optional.absent();
	    driverClass = null;
	    encoding = Optional.absent();
	    host = Optional.absent();
	    overridable = false;
	    port = Optional.absent();
	    properties = Optional.absent();
	    sqlDialect = Optional.absent();
	    tz = Optional.absent();
	    url = null;
	}

	/**
	 * Copy constructor. Creates a mutable clone of a provided
	 * immutable instance of {@link TsDataSourceParameters} initialized
	 * with data provided by {@link TsDataSourceParameters}
	 * object getters.
	 * @param template immutable instance to be copied
	 */
	protected Builder(final TsDataSourceParameters template) {
	    // Copies references only, which is enough because the template's fields are final and
	    // Guava Optional wrappers are immutable; later setter calls replace references and never
	    // touch the template.
	    c3p0Properties = template.c3p0Properties;
	    credentials = template.credentials;
	    databaseName = template.databaseName;
	    databaseProductName = template.databaseProductName;
	    description = template.description;
	    driverClass = template.driverClass;
	    encoding = template.encoding;
	    host = template.host;
	    overridable = template.overridable;
	    port = template.port;
	    properties = template.properties;
	    sqlDialect = template.sqlDialect;
	    tz = template.tz;
	    url = template.url;
	}

	/**
	 * Build an instance of {@link TsDataSourceParameters}
	 * with data provided by this {@code Builder} object.
	 * @return an immutable instance of {@link TsDataSourceParameters}
	 */
	public final TsDataSourceParameters build() {
	    // sqlDialect is not among the arguments; _build takes it from this builder's own field
	    // when it calls the constructor.
	    return _build(c3p0Properties,
		    credentials,
		    databaseName,
		    databaseProductName,
		    description,
		    driverClass,
		    encoding,
		    host,
		    overridable,
		    port,
		    properties,
		    tz,
		    url);
	}

	public final Builder setC3p0Properties(
		final Optional<TsImmutableMap<TsString, TsObject>> c3p0Properties) {
	    // Rejects null with a NullPointerException; to clear a value, pass Optional.absent()
	    // rather than null.
	    this.c3p0Properties = Preconditions.checkNotNull(c3p0Properties);
	    return this;
	}

	public final Builder setCredentials(final TsCredentials credentials) {
	    this.credentials = Preconditions.checkNotNull(credentials);
	    return this;
	}

	/**
	 * Sits between build and the constructor and returns a new instance made from the arguments
	 * plus this builder's sqlDialect field.
	 */
	protected TsDataSourceParameters _build(
		final Optional<TsImmutableMap<TsString, TsObject>> c3p0Properties,
		final TsCredentials credentials,
		final Optional<TsString> databaseName,
		final Optional<TsString> databaseProductName,
		final Optional<TsString> description,
		final TsString driverClass,
		final Optional<TsString> encoding,
		final Optional<TsString> host,
		final boolean overridable,
		final Optional<TsNumber> port,
		final Optional<TsImmutableMap<TsString, TsString>> properties,
		final Optional<TsZoneId> tz,
		final TsString url) {
	    return new TsDataSourceParameters(c3p0Properties,
		    credentials,
		    databaseName,
		    databaseProductName,
		    description,
		    driverClass,
		    encoding,
		    host,
		    overridable,
		    port,
		    properties,
		    sqlDialect,
		    tz,
		    url);
	}

	public final Builder setDatabaseName(final Optional<TsString> databaseName) {
	    this.databaseName = Preconditions.checkNotNull(databaseName);
	    return this;
	}

	/**
	 * Each String overload wraps the value with TsString.valueOf and each TsString overload wraps
	 * it with Optional.of, so every path ends in the Optional setter; Optional.of throws
	 * NullPointerException on a null TsString.
	 */
	public final Builder setDatabaseName(final String databaseName) {
	    return setDatabaseName(TsString.valueOf(databaseName));
	}

	public final Builder setDatabaseName(final TsString databaseName) {
	    return setDatabaseName(Optional.of(databaseName));
	}

	public final Builder setDatabaseProductName(
		final Optional<TsString> databaseProductName) {
	    this.databaseProductName = Preconditions.checkNotNull(databaseProductName);
	    return this;
	}

	public final Builder setDatabaseProductName(final String databaseProductName) {
	    return setDatabaseProductName(TsString.valueOf(databaseProductName));
	}

	public final Builder setDatabaseProductName(final TsString databaseProductName) {
	    return setDatabaseProductName(Optional.of(databaseProductName));
	}

	public final Builder setDescription(final Optional<TsString> description) {
	    this.description = Preconditions.checkNotNull(description);
	    return this;
	}

	public final Builder setDescription(final String description) {
	    return setDescription(TsString.valueOf(description));
	}

	public final Builder setDescription(final TsString description) {
	    return setDescription(Optional.of(description));
	}

	public final Builder setDriverClass(final String driverClass) {
	    return setDriverClass(TsString.valueOf(driverClass));
	}

	/**
	 * A null name fails with NullPointerException and an empty one with IllegalArgumentException
	 * from checkArgument, so the driver class is always non-empty once set.
	 */
	public final Builder setDriverClass(final TsString driverClass) {
	    Preconditions.checkNotNull(driverClass);
	    Preconditions.checkArgument(!driverClass.isEmpty());

	    this.driverClass = driverClass;

	    return this;
	}

	public final Builder setEncoding(final Optional<TsString> encoding) {
	    this.encoding = Preconditions.checkNotNull(encoding);
	    return this;
	}

	/**
	 * Unlike the other String setters, this one accepts null and treats it as clearing the
	 * encoding to absent; it is also the only setter that is not final.
	 */
	public Builder setEncoding(@Nullable final String encoding) {
	    if (encoding != null) {
		return setEncoding(TsString.valueOf(encoding));
	    } else {
		this.encoding = Optional.absent();
	    }

	    return this;
	}

	public final Builder setEncoding(final TsString encoding) {
	    return setEncoding(Optional.of(encoding));
	}

	public final Builder setHost(final Optional<TsString> host) {
	    this.host = Preconditions.checkNotNull(host);
	    return this;
	}

	public final Builder setHost(final String host) {
	    return setHost(TsString.valueOf(host));
	}

	public final Builder setHost(final TsString host) {
	    return setHost(Optional.of(host));
	}

	public final Builder setOverridable(final boolean overridable) {
	    this.overridable = overridable;
	    return this;
	}

	/**
	 * The int is wrapped with TsNumber.valueOf and then Optional.of, so the stored port is always
	 * present after this call.
	 */
	public final Builder setPort(final int port) {
	    return setPort(TsNumber.valueOf(port));
	}

	public final Builder setPort(final Optional<TsNumber> port) {
	    this.port = Preconditions.checkNotNull(port);
	    return this;
	}

	public final Builder setPort(final TsNumber port) {
	    return setPort(Optional.of(port));
	}

	public final Builder setProperties(
		final Optional<TsImmutableMap<TsString, TsString>> properties) {
	    this.properties = Preconditions.checkNotNull(properties);
	    return this;
	}

	public final Builder setProperties(
		final TsImmutableMap<TsString, TsString> properties) {
	    return setProperties(Optional.of(properties));
	}

	public final Builder setSqlDialect(final Optional<TsString> sqlDialect) {
	    this.sqlDialect = Preconditions.checkNotNull(sqlDialect);
	    return this;
	}

	public final Builder setSqlDialect(final String sqlDialect) {
	    return setSqlDialect(TsString.valueOf(sqlDialect));
	}

	public final Builder setSqlDialect(final TsString sqlDialect) {
	    return setSqlDialect(Optional.of(sqlDialect));
	}

	public final Builder setTz(final Optional<TsZoneId> tz) {
	    this.tz = Preconditions.checkNotNull(tz);
	    return this;
	}

	public final Builder setTz(final TsZoneId tz) {
	    return setTz(Optional.of(tz));
	}

	public final Builder setUrl(final String url) {
	    return setUrl(TsString.valueOf(url));
	}

	public final Builder setUrl(final TsString url) {
	    // Uses the same checkNotBlank that the constructor applies to url, so a value this setter
	    // accepts also passes construction.
	    this.url = com.ixrevex.core.util.Preconditions.checkNotBlank(url);
	    return this;
	}
    }

    /**
     * {@link TsDataSourceParameters} archiver.
     */
    private final static class TsDataSourceParametersArchiver extends
	    AbstractArchiver<TsDataSourceParameters> {
	/**
	 * {@link TsDataSourceParameters} field numbers.
	 */
	private static final class FieldNumbers {
	    /**
	     * Cache prepared statements; no longer read.
	     */
	    @Deprecated
	    public static final int CACHE_PREPARED_STATEMENTS = 1;

	    /**
	     * databaseName.
	     */
	    public static final int DATABASE_NAME = 2;

	    /**
	     * databaseProductName.
	     */
	    public static final int DATABASE_PRODUCT_NAME = 3;

	    /**
	     * description.
	     */
	    public static final int DESCRIPTION = 4;

	    /**
	     * host.
	     */
	    public static final int HOST = 5;

	    /**
	     * password.
	     */
	    public static final int PASSWORD = 6;

	    /**
	     * port.
	     */
	    public static final int PORT = 7;

	    /**
	     * properties.
	     */
	    public static final int PROPERTIES = 8;

	    /**
	     * Test connection on checkout; no longer read.
	     */
	    @Deprecated
	    public static final int TEST_CONNECTION_ON_CHECKOUT = 9;

	    /**
	     * tz.
	     */
	    public static final int TZ = 10;

	    /**
	     * username.
	     */
	    public static final int USERNAME = 11;

	    /**
	     * driverClass.
	     */
	    public static final int DRIVER_CLASS = 12;

	    /**
	     * overridable.
	     */
	    public static final int OVERRIDABLE = 13;

	    /**
	     * url.
	     */
	    public static final int URL = 14;

	    /**
	     * credentials.
	     */
	    public static final int CREDENTIALS = 15;

	    /**
	     * sqlDialect.
	     */
	    public static final int SQL_DIALECT = 16;

	    /**
	     * Checkout timeout; no longer read.
	     */
	    @Deprecated
	    public static final int CHECKOUT_TIMEOUT = 17;

	    /**
	     * c3p0Properties.
	     */
	    public static final int C3P0_PROPERTIES = 18;
	}

	/**
	 * Optional fields are written only when present, so an absent value is encoded by leaving its
	 * field out; credentials, driver class, overridable and URL are always written. Encoding has
	 * no field number and is not written, so it is absent after unarchive.
	 */
	@Override
	public void _archive(final TsDataSourceParameters dataSourceParameters,
		final ArchiveWriter writer) {

	    if (dataSourceParameters.getC3p0Properties().isPresent()) {
		writer.writeTsObject(FieldNumbers.C3P0_PROPERTIES,
			dataSourceParameters.getC3p0Properties().get());
	    }

	    writer.writeTsObject(FieldNumbers.CREDENTIALS,
		    dataSourceParameters.getCredentials());

	    if (dataSourceParameters.getDatabaseName().isPresent()) {
		writer.writeString(FieldNumbers.DATABASE_NAME,
			dataSourceParameters.getDatabaseName().get().asString());
	    }

	    if (dataSourceParameters.getDatabaseProductName().isPresent()) {
		writer.writeString(FieldNumbers.DATABASE_PRODUCT_NAME,
			dataSourceParameters.getDatabaseProductName().get().asString());
	    }

	    if (dataSourceParameters.getDescription().isPresent()) {
		writer.writeString(FieldNumbers.DESCRIPTION,
			dataSourceParameters.getDescription().get().asString());
	    }

	    if (dataSourceParameters.getHost().isPresent()) {
		writer.writeString(FieldNumbers.HOST,
			dataSourceParameters.getHost().get().asString());
	    }

	    writer.writeString(FieldNumbers.DRIVER_CLASS,
		    dataSourceParameters.getDriverClass().asString());

	    writer.writeBoolean(FieldNumbers.OVERRIDABLE,
		    dataSourceParameters.isOverridable());

	    if (dataSourceParameters.getPort().isPresent()) {
		// The TsNumber is narrowed with intValue and written as an unsigned 32-bit value.
		writer.writeUInt32(FieldNumbers.PORT,
			dataSourceParameters.getPort().get().intValue());
	    }

	    // An empty properties map is skipped just like an absent one, so reading such an archive
	    // back leaves properties absent.
	    if (dataSourceParameters.getProperties().isPresent() &&
		    !dataSourceParameters.getProperties().get().isEmpty()) {
		writer.writeTsObject(FieldNumbers.PROPERTIES,
			dataSourceParameters.getProperties().get());
	    }

	    if (dataSourceParameters.getSqlDialect().isPresent()) {
		writer.writeString(FieldNumbers.SQL_DIALECT,
			dataSourceParameters.getSqlDialect().get().asString());
	    }

	    if (dataSourceParameters.getTz().isPresent()) {
		// The time zone is stored as its id string, and unarchive rebuilds it from that string
		// with TsZoneId.valueOf.
		writer.writeString(FieldNumbers.TZ,
			dataSourceParameters.getTz().get().getId().asString());
	    }

	    writer.writeString(FieldNumbers.URL,
		    dataSourceParameters.getUrl().asString());
	}

	@Override
	public int getId() {
	    return 4;
	}

	@Override
	public TsDataSourceParameters unarchive(final ArchiveReader reader) {
	    final Builder builder = builder();
	    // Legacy username and password are held here and combined only after every field has been
	    // read, because they may arrive in either order and a credentials field may also be
	    // present.
	    String username = null;
	    String password = null;

	    // Fields are applied in archive order through the builder's setters, so a field number
	    // that occurs twice keeps its last value.
	    while (!reader.isAtEnd()) {
		final int tag = reader.readTag();
		switch(ArchiveReader.getTagFieldNumber(tag)) {
		case FieldNumbers.C3P0_PROPERTIES:
		    builder.setC3p0Properties(Optional.of(reader.readTsObject(
			    tag, TsImmutableMap.class)));
		    break;
		case FieldNumbers.CREDENTIALS:
		    builder.setCredentials(reader.readTsObject(tag,
			    TsCredentials.class));
		    break;
		case FieldNumbers.DATABASE_NAME:
		    builder.setDatabaseName(reader.readString(tag));
		    break;
		case FieldNumbers.DATABASE_PRODUCT_NAME:
		    builder.setDatabaseProductName(reader.readString(tag));
		    break;
		case FieldNumbers.DESCRIPTION:
		    builder.setDescription(reader.readString(tag));
		    break;
		case FieldNumbers.DRIVER_CLASS:
		    builder.setDriverClass(reader.readString(tag));
		    break;
		case FieldNumbers.HOST:
		    builder.setHost(reader.readString(tag));
		    break;
		case FieldNumbers.OVERRIDABLE:
		    builder.setOverridable(reader.readBoolean(tag));
		    break;
		case FieldNumbers.PASSWORD:
		    password = reader.readString(tag);
		    break;
		case FieldNumbers.PORT:
		    builder.setPort(reader.readUInt32(tag));
		    break;
		case FieldNumbers.PROPERTIES:
		    // The map is read untyped, cast to raw TsImmutableMap and converted with
		    // copyAndConvert to TsString keys and values before it is set.
		    builder.setProperties(((TsImmutableMap) reader.readTsObject(
			    tag)).copyAndConvert(
				    TsString.class,
				    TsString.class));
		    break;
		case FieldNumbers.SQL_DIALECT:
		    builder.setSqlDialect(reader.readString(tag));
		    break;
		case FieldNumbers.TZ:
		    builder.setTz(TsZoneId.valueOf(TsString.valueOf(
			    reader.readString(tag))));
		    break;
		case FieldNumbers.URL:
		    builder.setUrl(reader.readString(tag));
		    break;
		case FieldNumbers.USERNAME:
		    username = reader.readString(tag);
		    break;
		// Unknown field numbers, including the deprecated 1, 9 and 17, are skipped, so archives
		// that still carry them can still be read.
		default:
		    reader.skipField(tag);
		    break;
		}
	    }

	    // Older archives store username and password as separate fields
	    if (builder.credentials == null && username != null) {
		// builder.credentials is read directly, which the enclosing class permits, and a
		// credentials field always takes precedence over the legacy pair. For example, username
		// "u" with no password field gives credentials with an absent password. A password without
		// a username is dropped.
		builder.setCredentials(
			TsCredentials.create(password != null ?
				Optional.of(TsString.valueOf(password)) :
					Optional.absent(),
			TsString.valueOf(username)));
	    }

	    // Throws NullPointerException if neither credentials nor a username was read, or if the
	    // driver class or URL is missing.
	    return builder.build();
	}
    }

    /**
     * Static method to instantiate a builder of
     * {@link TsDataSourceParameters}. This builder can then be used for
     * elegant immutable instance mutable clone creation.
     * @return a {@link Builder} object to be used
     * for elegantly creating instances of {@link TsDataSourceParameters}.
     */
    public static Builder builder() {
	return new Builder();
    }

    /**
     * Static method to instantiate a builder of
     * {@link TsDataSourceParameters}. This builder can then be used for
     * elegant immutable instance mutable clone creation, and also
     * initialized with a provided template.
     * @param template an instance of {@link TsDataSourceParameters}
     * from which to initialize a new instance of its builder
     * @return a {@link Builder} object to be used
     * for elegantly creating instances of {@link TsDataSourceParameters}.
     */
    public static Builder builder(final TsDataSourceParameters template) {
	// The new builder starts with the template's values, so only the settings changed through
	// setters differ in the result.
	return new Builder(template);
    }

    /**
     * The archiver.
     */
    private static final Archiver archiver = new TsDataSourceParametersArchiver();

    /**
     * Static method to obtain the {@link Archiver} of {@link TsDataSourceParameters}.
     * @return {@link Archiver} of {@link TsDataSourceParameters}
     */
    public static Archiver getArchiverStatic() {
	return archiver;
    }

    /**
     * Explicit constructor. In addition to required arguments,
     * attribute initial values can be explicitly provided.
     * It is recommended to use initializer builders
     * by making use of the builder() or builder(template) methods.
     */
    protected TsDataSourceParameters(
	    final Optional<TsImmutableMap<TsString, TsObject>> c3p0Properties,
	    final TsCredentials credentials,
	    final Optional<TsString> databaseName,
	    final Optional<TsString> databaseProductName,
	    final Optional<TsString> description,
	    final TsString driverClass,
	    final Optional<TsString> encoding,
	    final Optional<TsString> host,
	    final boolean overridable,
	    final Optional<TsNumber> port,
	    final Optional<TsImmutableMap<TsString, TsString>> properties,
	    final Optional<TsString> sqlDialect,
	    final Optional<TsZoneId> tz,
	    final TsString url
	    ) {
	super();

	// These checks are what make build fail when credentials, driver class or URL were never set,
	// since the builder keeps those as null until they are set.
	this.c3p0Properties = Preconditions.checkNotNull(c3p0Properties);
	this.credentials = Preconditions.checkNotNull(credentials);
	this.databaseName = Preconditions.checkNotNull(databaseName);
	this.databaseProductName = Preconditions.checkNotNull(databaseProductName);
	this.description = Preconditions.checkNotNull(description);
	this.driverClass = Preconditions.checkNotNull(driverClass);
	this.encoding = Preconditions.checkNotNull(encoding);
	this.host = Preconditions.checkNotNull(host);
	this.overridable = overridable;
	this.port = Preconditions.checkNotNull(port);
	this.properties = Preconditions.checkNotNull(properties);
	this.sqlDialect = Preconditions.checkNotNull(sqlDialect);
	this.tz = Preconditions.checkNotNull(tz);
	// url goes through the same blank check as in setUrl, so no instance holds a URL that setUrl
	// would reject.
	this.url = com.ixrevex.core.util.Preconditions.checkNotBlank(url);
    }

    /**
     * Identity short-circuits first; instanceof also returns false for null, and any other object
     * goes to the typed overload.
     */
    @Override
    public final boolean equals(final Object obj) {
	if (obj == this) {
	    return true;
	}

	if (!(obj instanceof TsDataSourceParameters)) {
	    return false;
	}

	return equals((TsDataSourceParameters) obj);
    }

    /**
     * Compares field by field with equals and stops at the first difference; overridable is not
     * compared, so two instances that differ only there are equal.
     */
    public final boolean equals(final TsDataSourceParameters other) {
	if (!c3p0Properties.equals(other.c3p0Properties)) {
	    return false;
	}

	if (!credentials.equals(other.credentials)) {
	    return false;
	}

	if (!databaseName.equals(other.databaseName)) {
	    return false;
	}

	if (!databaseProductName.equals(other.databaseProductName)) {
	    return false;
	}

	if (!description.equals(other.description)) {
	    return false;
	}

	if (!driverClass.equals(other.driverClass)) {
	    return false;
	}

	if (!encoding.equals(other.encoding)) {
	    return false;
	}

	if (!host.equals(other.host)) {
	    return false;
	}

	if (!port.equals(other.port)) {
	    return false;
	}

	if (!properties.equals(other.properties)) {
	    return false;
	}

	if (!sqlDialect.equals(other.sqlDialect)) {
	    return false;
	}

	if (!tz.equals(other.tz)) {
	    return false;
	}

	if (!url.equals(other.url)) {
	    return false;
	}

	return true;
    }

    @Override
    public final Archiver getArchiver() {
	return archiver;
    }

    public final Optional<TsImmutableMap<TsString, TsObject>> getC3p0Properties() {
	return c3p0Properties;
    }

    public final TsCredentials getCredentials() {
	return credentials;
    }

    public final Optional<TsString> getDatabaseName() {
	return databaseName;
    }

    public final Optional<TsString> getDatabaseProductName() {
	return databaseProductName;
    }

    public final Optional<TsString> getDescription() {
	return description;
    }

    public final TsString getDriverClass() {
	return driverClass;
    }

    public final Optional<TsString> getEncoding() {
	return encoding;
    }

    public final Optional<TsString> getHost() {
	return host;
    }

    public final Optional<TsNumber> getPort() {
	return port;
    }

    public final Optional<TsImmutableMap<TsString, TsString>> getProperties() {
	return properties;
    }

    public final Optional<TsString> getSqlDialect() {
	return sqlDialect;
    }

    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter,
	    final TsVariableSubscriptList subscripts)
	    throws SubscriptsOutOfBoundsException {
	// Subscript lookup is handed to the reflection-based helper, which may throw
	// SubscriptsOutOfBoundsException for subscripts it cannot resolve.
	return SubscriptGettableHelper.getSubscriptsByReflection(this,
		subscripts);
    }

    public final Optional<TsZoneId> getTz() {
	return tz;
    }

    public final TsString getUrl() {
	return url;
    }

    /**
     * Standard 31-multiplier combination over every field except c3p0Properties and overridable;
     * because equals compares a superset of these fields, equal instances still hash equally.
     */
    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;

	result = prime * result + credentials.hashCode();
	result = prime * result + databaseName.hashCode();
	result = prime * result + databaseProductName.hashCode();
	result = prime * result + description.hashCode();
	result = prime * result + driverClass.hashCode();
	result = prime * result + encoding.hashCode();
	result = prime * result + host.hashCode();
	result = prime * result + port.hashCode();
	result = prime * result + properties.hashCode();
	result = prime * result + sqlDialect.hashCode();
	result = prime * result + tz.hashCode();
	result = prime * result + url.hashCode();

	return result;
    }

    public final boolean isOverridable() {
	return overridable;
    }

    /**
     * Copies the connection properties first and sets password and user from the credentials
     * afterwards, so the credentials override map entries with the same key. For example, a map
     * with user=a and credentials username b yields user=b. When the credentials have no password,
     * a password entry from the map is kept.
     */
    public final Properties toProperties() {
	final Properties properties = new Properties();

	if (this.properties.isPresent()) {
	    for (final Map.Entry<TsString, TsString> property:
		this.properties.get().entries()) {
		properties.setProperty(property.getKey().asString(),
			property.getValue().asString());
	    }
	}

	if (credentials.getPassword().isPresent()) {
	    properties.setProperty("password",
		    credentials.getPassword().get().asString());
	}

	properties.setProperty("user", credentials.getUsername().asString());

	return properties;
    }

    @Override
    public final String toString() {
	// omitNullValues drops every absent optional from the output; credentials and the connection
	// properties map are never included.
	return MoreObjects.toStringHelper(this)
		.omitNullValues()
		.add("c3p0Properties", c3p0Properties.isPresent() ?
			c3p0Properties.get() :
			null)
		.add("databaseName", databaseName.isPresent() ?
			databaseName.get().asString() :
			null)
		.add("databaseProductName", databaseProductName.isPresent() ?
			databaseProductName.get().asString() :
			null)
		.add("description", description.isPresent() ?
			description.get().asString() :
			null)
		.add("driverClass", driverClass.asString())
		.add("encoding", encoding.isPresent() ?
			encoding.get().asString() :
			null)
		.add("host", host.isPresent() ?
			host.get().asString() :
			null)
		.add("overridable", overridable)
		.add("port", port.isPresent() ?
			port.get().toPlainString() :
			null)
		.add("sqlDialect", sqlDialect.isPresent() ?
			sqlDialect.get().asString() :
			null)
		.add("tz", tz.orNull())
		.add("url", url.asString())
		.toString();
    }
}
