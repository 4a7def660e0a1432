package com.ixrevex.core.server;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.bootstrap.BootstrapConfiguration;
import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.logging.LogMarkerLevelMap;
import com.ixrevex.core.util.logging.TsLogFormat;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;

/**
 * Configuration data for the initial bootstrapping of IxreVex applications,
 * presenting the values of a {@linkplain BootstrapConfiguration} for
 * pre-defined keys.
 */
public final class TsBootstrapConfiguration extends TsOptionalConfiguration {

	/**
	 * Defines a set of pre-defined keys for a {@linkplain TsBootstrapConfiguration}.
	 */
	@SuppressWarnings("deprecation")
	public static final class Keys extends BootstrapConfiguration.Keys {

		private Keys() {
		}

		/** @deprecated */
		@Deprecated
		public static final BootstrapConfiguration.Key CONFIGURATION_STORE = BootstrapConfiguration.Key.builder()
			.setName("configurationStore")
			.setDescription("Deprecated, use configurationStoreUrl")
			.build();

		public static final BootstrapConfiguration.Key CONFIGURATION_STORE_PASSWORD = BootstrapConfiguration.Key.builder()
			.setName("configurationStorePassword")
			.setDescription("Password for configuration store; none by default")
			.build();

		public static final BootstrapConfiguration.Key CONFIGURATION_STORE_TYPE = BootstrapConfiguration.Key.builder()
			.setName("configurationStoreType")
			.setDescription("Type of configuration store: JDBC, File")
			.setDefaultValue("File")
			.build();

		public static final BootstrapConfiguration.Key CONFIGURATION_STORE_URL = BootstrapConfiguration.Key.builder()
			.setName("configurationStoreUrl")
			.setDescription("JDBC URL to use for storing scope configuration")
			.setDefaultValue("jdbc:h2:configuration;trace_level_file=0")
			.build();

		public static final BootstrapConfiguration.Key CONFIGURATION_STORE_USERNAME = BootstrapConfiguration.Key.builder()
			.setName("configurationStoreUsername")
			.setDescription("Username for configuration store; the empty string by default")
			.build();

		public static final BootstrapConfiguration.Key CUSTOM_TAGS_DIRECTORY_PATH = BootstrapConfiguration.Key.builder()
			.setName("customTagsDirectoryPath")
			.setDescription("Directory path for legacy custom tag specifications")
			.setDefaultValue("CustomTags")
			.build();

		/**
		 * @deprecated Use libDirectoryPaths
		 */
		@Deprecated
		public static final BootstrapConfiguration.Key LIB_DIRECTORY_PATH = BootstrapConfiguration.Key.builder()
			.setName("libDirectoryPath")
			.setDescription("Deprecated")
			.build();

		/**
		 * The default lists both built-in directories joined with the platform path separator,
		 * e.g. "lib:../shared/lib" on Unix. The description advertises this, but
		 * initLibDirectoryPaths applies the defaults itself when the key yields nothing.
		 */
		public static final BootstrapConfiguration.Key LIB_DIRECTORY_PATHS = BootstrapConfiguration.Key.builder()
			.setName("libDirectoryPaths")
			.setDescription("Semicolon (Windows) or colon (Unix)-separated list of directory paths for third-party libraries that are not OSGi bundles, such as JDBC driver .jars")
			.setDefaultValue(StringUtils.join(LIB_DIRECTORY_PATHS_DEFAULT, File.pathSeparator))
			.build();

		public static final BootstrapConfiguration.Key JDBC_CONNECTION_POOLING = BootstrapConfiguration.Key.builder()
			.setName("jdbcConnectionPooling")
			.setDescription("Switch for JDBC connection pooling, true or false")
			.setDefaultValue("true")
			.build();

		public static final BootstrapConfiguration.Key LOG_FORMAT = BootstrapConfiguration.Key.builder()
			.setName("logFormat")
			.setDescription("Request-independent log format, currently only DEFAULT")
			.setDefaultValue("DEFAULT")
			.build();

		public static final BootstrapConfiguration.Key SYSTEM_PASSWORD = BootstrapConfiguration.Key.builder()
			.setName("systemPassword")
			.setDescription("Password for changing configuration variables in the system scope; none by default")
			.build();

		public static final BootstrapConfiguration.Key SYSTEM_SCOPE_INITIALIZE_TML_DIRECTORY_PATH = BootstrapConfiguration.Key.builder()
			.setName("systemScopeInitializeTmlDirectoryPath")
			.setDescription("Directory path for TML files to initialize the system scope on a first request")
			.build();

		public static final BootstrapConfiguration.Key TML_CHARSET = BootstrapConfiguration.Key.builder()
			.setName("tmlCharset")
			.setDescription("Default character set, such as UTF-8 or ISO-8859-1, for reading TML files from disk; defaults to the platform character set")
			.build();

		/**
		 * Relies on TML_VERSION_DEFAULT already being initialised when this nested class loads.
		 * That holds because the outer class's static fields are set before Keys is first touched
		 * through it.
		 */
		public static final BootstrapConfiguration.Key TML_VERSION = BootstrapConfiguration.Key.builder()
			.setName("tmlVersion")
			.setDescription("Default TML version")
			.setDefaultValue(TML_VERSION_DEFAULT.getString())
			.build();
	}

	/**
	 * Default library directory paths, relative to the home directory, used when
	 * neither libDirectoryPath nor libDirectoryPaths yields a directory.
	 */
	private static final String[] LIB_DIRECTORY_PATHS_DEFAULT = new String[] {
		"lib",
		new File(new File("..", "shared"), "lib").toString()
	};

	/**
	 * The default TML version, used when no {@code tmlVersion} configuration
	 * property is present.
	 */
	private static final TsVersion TML_VERSION_DEFAULT = TsVersion.ZERO;

	/**
	 * An absent tmlVersion yields TsVersion.ZERO. A present but malformed value is passed to
	 * TsVersion.parse, and whatever that throws propagates out of the constructor.
	 */
	private static TsVersion initTmlVersion(final BootstrapConfiguration delegate) {
		Optional<String> tmlVersion = delegate.getString(Keys.TML_VERSION);
		return tmlVersion.isPresent() ? TsVersion.parse(tmlVersion.get()) : TML_VERSION_DEFAULT;
	}

	private static Optional<TsBoolean> toTsBoolean(final Optional<Boolean> value) {
		if (!value.isPresent())
			return Optional.absent();
		return Optional.of(TsBoolean.valueOf(value.get()));
	}

	/**
	 * Null and the empty string both count as unset. Any other value must match a TsLogFormat
	 * constant name exactly, or valueOf throws IllegalArgumentException.
	 */
	private static Optional<TsLogFormat> toTsLogFormat(@Nullable final String value) {
		if ((value == null) || value.isEmpty())
			return Optional.absent();
		return Optional.of(TsLogFormat.valueOf(value));
	}

	private static Optional<TsString> toTsString(final Optional<String> value) {
		if (!value.isPresent())
			return Optional.absent();
		return Optional.of(TsString.valueOf(value.get()));
	}

	private final BootstrapConfiguration delegate;
	private final Optional<TsString> configurationStorePassword;
	private final String configurationStoreType;
	private final String configurationStoreUrl;
	private final Optional<TsString> configurationStoreUsername;
	private final File customTagsDirectoryPath;
	private final Optional<TsBoolean> deploymentMode;
	private final TsByteBuffer hardwareStamp;
	private final Optional<TsBoolean> jdbcConnectionPooling;
	private final ImmutableList<File> libDirectoryPaths;
	private final Optional<TsString> logDestination;
	private final Optional<TsLogFormat> logFormat;
	private final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> logLevel;
	private final Optional<TsString> systemPassword;
	private final Optional<File> systemScopeInitializeTmlDirectoryPath;
	private final Optional<TsString> tmlCharset;
	private final TsVersion tmlVersion;

	/**
	 * Constructor.
	 * 
	 * @param delegate an instance of {@linkplain BootstrapConfiguration} to
	 *    delegate calls to, not {@code null}.
	 */
	public TsBootstrapConfiguration(final BootstrapConfiguration delegate) {
		// Every field is computed eagerly from the delegate in this constructor, so later changes
		// to the underlying configuration are not reflected in this object. Most resolution
		// failures surface here rather than in the getters.
		this.delegate = Preconditions.checkNotNull(delegate);
		this.configurationStorePassword = toTsString(delegate.getString(Keys.CONFIGURATION_STORE_PASSWORD));
		// Falls back to the key's own default, "File", so this field is never null.
		this.configurationStoreType = delegate.getString(Keys.CONFIGURATION_STORE_TYPE).or(Keys.CONFIGURATION_STORE_TYPE.getDefaultValue());
		this.configurationStoreUrl = initConfigurationStoreUrl();
		this.configurationStoreUsername = toTsString(delegate.getString(Keys.CONFIGURATION_STORE_USERNAME));
		this.customTagsDirectoryPath = initCustomTagsDirectoryPath();
		this.deploymentMode = toTsBoolean(delegate.getDeploymentMode());
		this.hardwareStamp = TsByteBuffer.wrap(delegate.getHardwareStamp());
		this.jdbcConnectionPooling = toTsBoolean(delegate.getBoolean(Keys.JDBC_CONNECTION_POOLING));
		this.libDirectoryPaths = initLibDirectoryPaths();
		this.logDestination = toTsString(delegate.getLogDestination());
		this.logFormat = toTsLogFormat(delegate.getString(Keys.LOG_FORMAT).orNull());
		// getLogLevel is called twice. The conversion is applied to the second call's result.
		this.logLevel = delegate.getLogLevel().isPresent() ? Optional.of(LogMarkerLevelMap.valueOf(delegate.getLogLevel().get())) : Optional.<TsImmutableMap<TsLogMarker, TsLogLevel>>absent();		
		this.systemScopeInitializeTmlDirectoryPath = delegate.getCanonicalDirectoryPath(Keys.SYSTEM_SCOPE_INITIALIZE_TML_DIRECTORY_PATH);
		this.systemPassword = toTsString(delegate.getString(Keys.SYSTEM_PASSWORD));
		this.tmlCharset = toTsString(delegate.getString(Keys.TML_CHARSET));
		this.tmlVersion = initTmlVersion(delegate);
	}

	/**
	 * Constructor reading the configuration from the given bundle context.
	 * 
	 * @param bundleContext the bundle context
	 */
	public TsBootstrapConfiguration(final BundleContext bundleContext) {
		this(new BootstrapConfiguration(bundleContext));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws UnsupportedOperationException
	 *             always; stored configurations are not copied.
	 */
	@Override
	public TsObject deepCopy() {
		// This configuration is shared as one instance, so interpreter copy semantics are refused
		// rather than emulated.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the original {@linkplain BootstrapConfiguration} instance.
	 * 
	 * @return the original {@linkplain BootstrapConfiguration} instance
	 */
	public final BootstrapConfiguration getConfiguration() {
		return delegate;
	}

	/**
	 * Returns the password for the configuration store.
	 * 
	 * @return the password, if present.
	 */
	public final Optional<TsString> getConfigurationStorePassword() {
		return configurationStorePassword;
	}

	/**
	 * Returns the configuration store type, {@code File} by default, or
	 * {@code JDBC}.
	 * 
	 * @return the configuration store type
	 */
	public final String getConfigurationStoreType() {
		return configurationStoreType;
	}

	/**
	 * Returns the JDBC URL of the configuration store.
	 * 
	 * @return the JDBC URL
	 */
	public final String getConfigurationStoreUrl() {
		return configurationStoreUrl;
	}

	/**
	 * Returns the username for the configuration store.
	 * 
	 * @return the username, if present.
	 */
	public final Optional<TsString> getConfigurationStoreUsername() {
		return configurationStoreUsername;
	}

	/**
	 * Returns a path to the directory in the file system that contains
	 * custom tag definitions for legacy custom tags.
	 * 
	 * @return the path to the directory that contains
	 *    custom tag definitions
	 */
	public final File getCustomTagsDirectoryPath() {
		return customTagsDirectoryPath;
	}

	/**
	 * Returns the deployment mode.
	 * 
	 * @return the deployment mode, if present.
	 */
	public final Optional<TsBoolean> getDeploymentMode() {
		return deploymentMode;
	}

	/**
	 * Returns an opaque identifier determined from the hardware configuration.
	 * 
	 * @return the hardware identifier
	 */
	public final TsByteBuffer getHardwareStamp() {
		return hardwareStamp;
	}

	/**
	 * Returns a path to the IxreVex home directory.
	 * 
	 * @return the path to the IxreVex home directory
	 */
	public final File getHomeDirectoryPath() {
		return delegate.getHomeDirectoryPath();
	}

	/**
	 * Returns whether JDBC connection pooling should be used.
	 * 
	 * @return {@code true} if JDBC connection pooling should be used, if present
	 */
	public final Optional<TsBoolean> getJdbcConnectionPooling() {
		return jdbcConnectionPooling;
	}

	/**
	 * Returns a path to the embedded Jetty web server home directory.
	 * 
	 * @return the path to the Jetty web server home directory
	 */
	public final File getJettyHomeDirectoryPath() {
		return delegate.getJettyHomeDirectoryPath();
	}

	/**
	 * Returns a (possibly empty) {@link ImmutableList} of paths
	 * to directories that contain third-party libraries that are not OSGi
	 * bundles, such as JDBC driver .jars.
	 * Default directories that do not exist are not included.
	 * 
	 * @return the (possibly empty) {@link ImmutableList} of paths
	 *    to directories that contain third-party libraries that are not OSGi
	 *    bundles
	 */
	public final ImmutableList<File> getLibDirectoryPaths() {
		return libDirectoryPaths;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Optional<TsString> getLogDestination() {
		return logDestination;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Optional<TsLogFormat> getLogFormat() {
		return logFormat;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Optional<TsImmutableMap<TsLogMarker, TsLogLevel>> getLogLevel() {
		return logLevel;
	}

	/**
	 * Returns a password for changing configuration variables in the system scope
	 * or an absent value when no password is specified.
	 * 
	 * @return the password as a {@linkplain TsString}, if present.
	 */
	@Override
	public final Optional<TsString> getSystemPassword() {
		return systemPassword;
	}

	/**
	 * Returns a path to the directory in the file system that contains
	 * .tml files to initialize the system scope.
	 *
	 * @return a path to the directory that contains .tml files for
	 *    initializing the system scope, if present
	 */
	public final Optional<File> getSystemScopeInitializeTmlDirectoryPath() {
		return systemScopeInitializeTmlDirectoryPath;
	}

	/**
	 * Returns the configured default TML version, or
	 * {@link #TML_VERSION_DEFAULT} when no default TML version is configured.
	 * 
	 * @return the default TML version
	 */
	public final TsVersion getTmlVersion() {
		return tmlVersion;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws UnsupportedOperationException
	 *             always; stored configurations are not copied.
	 */
	@Override
	public TsObject copyOnAssignment() {
		// Same refusal as deepCopy: assignment must not create a second configuration object.
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {
		// The configuration store password and username are not listed here, and systemPassword
		// is masked.
		return MoreObjects.toStringHelper(this)
			.omitNullValues()
			.add("delegate", delegate)
			.add(Keys.CONFIGURATION_STORE_URL.toString(), configurationStoreUrl)
			.add(Keys.CUSTOM_TAGS_DIRECTORY_PATH.toString(), customTagsDirectoryPath)
			.add("deploymentMode", deploymentMode.orNull())
			.add("hardwareStamp", hardwareStamp)
			.add(Keys.JDBC_CONNECTION_POOLING.toString(), jdbcConnectionPooling.orNull())
			.add(Keys.LIB_DIRECTORY_PATHS.toString(), libDirectoryPaths)
			.add(Keys.LOG_FORMAT.toString(), logFormat.orNull())
			.add(Keys.SYSTEM_PASSWORD.toString(), systemPassword.isPresent() ? "****" : null)
			.add(Keys.SYSTEM_SCOPE_INITIALIZE_TML_DIRECTORY_PATH.toString(), systemScopeInitializeTmlDirectoryPath.orNull())
			.add(Keys.TML_CHARSET.toString(), tmlCharset.orNull())
			.add(Keys.TML_VERSION.toString(), tmlVersion)
			.toString();
	}

	/**
	 * Resolves the configuration store JDBC URL. The newer configurationStoreUrl key wins over the
	 * deprecated configurationStore key. A value naming an existing directory becomes an H2
	 * database file named "configuration" inside that directory. A value starting with "jdbc:" is
	 * used verbatim, and any other value is taken as an H2 database path. With neither key set,
	 * the URL is an in-memory database under JUnit, otherwise an H2 file "configuration" in the
	 * home directory.
	 */
	private String initConfigurationStoreUrl() {
		Optional<String> configurationStoreUrl = delegate.getString(Keys.CONFIGURATION_STORE_URL);
		if (!configurationStoreUrl.isPresent())
			configurationStoreUrl = delegate.getString(Keys.CONFIGURATION_STORE);
		if (configurationStoreUrl.isPresent()) {
			// An empty value fails here with IllegalArgumentException. Without this check it would
			// resolve to the home directory itself and silently pick the directory branch below.
			Preconditions.checkArgument(!configurationStoreUrl.get().isEmpty());
			File configurationStorePath = new File(configurationStoreUrl.get());
			// A relative value is resolved against the home directory only for the directory test.
			// The string returned by the later branches is still the value as configured, not this
			// resolved path.
			if (!configurationStorePath.isAbsolute())
				configurationStorePath = new File(delegate.getHomeDirectoryPath(), configurationStorePath.toString());
			// The directory test runs before the "jdbc:" prefix test. A relative directory that
			// happens to be named like "jdbc:x" under the home directory is therefore treated as a
			// directory. With value "data" and an existing home/data, the result is
			// "jdbc:h2:<home>/data/configuration;trace_level_file=0".
			if (configurationStorePath.isDirectory()) {
				return "jdbc:h2:" + new File(configurationStorePath, "configuration").toString() + ";trace_level_file=0"; }
			else if (configurationStoreUrl.get().startsWith("jdbc:")) {
				return configurationStoreUrl.get(); }
			else {
				return "jdbc:h2:" + configurationStoreUrl.get() + ";trace_level_file=0"; }}
		else if (RuntimeUtils.runningUnderJunit()) {
			// A named in-memory database with DB_CLOSE_DELAY=-1 keeps its content until the JVM
			// exits, not just until the last connection closes. Tests can then reopen connections
			// without losing the scope data.
			return "jdbc:h2:mem:scope;DB_CLOSE_DELAY=-1"; }
		else
			return "jdbc:h2:" + new File(delegate.getHomeDirectoryPath(), "configuration") + ";trace_level_file=0";
	}

	/**
	 * A configured value that does not yield a canonical directory falls back to home/CustomTags.
	 * That fallback is neither canonicalised nor checked for existence.
	 */
	private File initCustomTagsDirectoryPath() {
		Optional<File> customTagsDirectoryPath = delegate.getCanonicalDirectoryPath(Keys.CUSTOM_TAGS_DIRECTORY_PATH);
		return customTagsDirectoryPath.isPresent() ? customTagsDirectoryPath.get() : new File(delegate.getHomeDirectoryPath(), Keys.CUSTOM_TAGS_DIRECTORY_PATH.getDefaultValue());
	}	
	
	/**
	 * Lookup order: the deprecated libDirectoryPath key wins alone, then libDirectoryPaths if it
	 * yields at least one directory, then the built-in defaults. The result may be empty, but it
	 * is never null.
	 */
	private ImmutableList<File> initLibDirectoryPaths() {
		Optional<File> libDirectoryPath = delegate.getCanonicalDirectoryPath(Keys.LIB_DIRECTORY_PATH);
		if (libDirectoryPath.isPresent())
			return ImmutableList.of(libDirectoryPath.get());
		ImmutableList<File> libDirectoryPaths = delegate.getCanonicalDirectoryPaths(Keys.LIB_DIRECTORY_PATHS);
		if (!libDirectoryPaths.isEmpty())
			return libDirectoryPaths;
		ImmutableList.Builder<File> libDirectoryPathsBuilder = ImmutableList.builder();
		// The defaults are resolved against the home directory and canonicalised, so
		// "../shared/lib" collapses to a sibling "shared/lib" path. A default that cannot be
		// canonicalised or is not an existing directory is skipped rather than reported.
		for (String libDirectoryPathName: LIB_DIRECTORY_PATHS_DEFAULT) {
			File libDirectory = new File(delegate.getHomeDirectoryPath(), libDirectoryPathName);
			try {
				libDirectory = libDirectory.getCanonicalFile(); }
			catch (IOException e) {
				// An IOException from canonicalisation drops only this entry, so one bad default
				// does not stop the others.
				continue; }
			if (libDirectory.isDirectory()) {		
				libDirectoryPathsBuilder.add(libDirectory); }}
		return libDirectoryPathsBuilder.build();
	}
}
