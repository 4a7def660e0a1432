/*
 * Resolves the bootstrap settings of a process by looking each key up in an ordered list of
 * sources and caching the results as fields. The constructor runs in two phases. It first consults
 * only the given source, system properties and environment variables to fix the home directory,
 * the product and the user directory. It then finds a bootstrap.properties file (and its includes)
 * in those directories and rebuilds the source list with the file sources inserted after the given
 * source. All remaining settings, and every later getString, getBoolean or directory lookup, take
 * the first non-null value along that list.
 */
package com.ixrevex.bootstrap;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.BundleContext;

/*
 * Bootstrap configuration, looked up in the given source, then in bootstrap.properties files
 * (and their includes), then in system properties and finally in environment variables.
 */
public final class BootstrapConfiguration {

    /**
     * Collects string pairs and wraps them in a MapSource-backed configuration, so a map-built
     * instance still falls back to property files, system properties and environment variables.
     */
    public static final class Builder {

        private Builder() {
        }

        public BootstrapConfiguration build() {
            // ImmutableMap.Builder rejects duplicate keys when it builds, so putting the same key
            // twice makes build() throw rather than keep the last value.
            return new BootstrapConfiguration(builder.build());
        }

        public Builder put(final Key key, final String value) {
            return put(key.toString(), value);
        }

        /**
         * The key is stored exactly as given, but MapSource.get later matches keys ignoring case.
         * For example, "LOGLEVEL" put here is still found for the key logLevel.
         */
        public Builder put(final String key, final String value) {
            builder.put(key, value);
            return this;
        }

        /**
         * Shared by every build() call on this Builder, so a second build() returns a
         * configuration with the same pairs plus any added since.
         */
        private final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
    }

    /*
     * Bootstrap configuration property metadata.
     */
    public static final class Key {

        public static final class Builder {

            private Builder() {
            }

            /**
             * The Key constructor runs checkNotNull on its arguments, so building without
             * setDescription or setName throws NullPointerException.
             */
            public final Key build() {
                return new Key(description, defaultValue, name, visible);
            }

            public final Builder setDefaultValue(final String defaultValue) {
                this.defaultValue = checkNotNull(defaultValue);
                return this;
            }

            public final Builder setDescription(final String description) {
                this.description = checkNotNull(description);
                return this;
            }

            public final Builder setName(final String name) {
                this.name = checkNotNull(name);
                return this;
            }

            public final Builder setVisible(final boolean visible) {
                this.visible = visible;
                return this;
            }

            /**
             * Description and name start as null and must be set before build(). The default value
             * starts as the empty string and visibility starts as true.
             */
            @Nullable
            private String description = null;
            private String defaultValue = "";
            private boolean visible = true;
            @Nullable
            private String name = null;
        }

        /**
         * Entry point for declaring keys, as Keys does with chained setters ending in build().
         */
        public static Builder builder() {
            return new Builder();
        }

        /**
         * Default values are only carried as metadata. The lookup methods of
         * BootstrapConfiguration never apply them, so callers that want a default read
         * getDefaultValue themselves, as __initJettyHomeDirectoryPath does.
         */
        private Key(final String description, final String defaultValue, final String name, final boolean visible) {
            this.description = checkNotNull(description);
            this.defaultValue = checkNotNull(defaultValue);
            this.name = checkNotNull(name);
            this.visible = visible;
        }

        public final String getDefaultValue() {
            return defaultValue;
        }

        public final String getDescription() {
            return description;
        }

        public final String getName() {
            return name;
        }

        public final boolean isVisible() {
            return visible;
        }

        /**
         * Lookups, bundle property names and toString labels all use this name as the key string,
         * so renaming a Key changes the property that users must set.
         */
        @Override
        public final String toString() {
            return name;
        }

        private final String defaultValue;
        private final String description;
        private final String name;
        private final boolean visible;
    }

    /*
     * This class declares the available configuration keys.  Since not all implementations of
     * Source have all of these parameter values, these should be queried optionally.
     */
    public static class Keys {

        /**
         * The protected constructor keeps Keys from being instantiated outside its package and
         * subclasses. Its members are all static constants.
         */
        protected Keys() {
        }

        public static final Key ACTIVATION_PROFILE_NAME =
                Key.builder()
                    .setName("activationProfileName")
                    .setDescription("Activation user name to send to the activation server")
                    .build();

        public static final Key ACTIVATION_PROFILE_PASSWORD =
                Key.builder()
                    .setName("activationProfilePassword")
                    .setDescription("Activation password to send to the activation server ")
                    .build();

        /**
         * This "~/" default is only metadata. __initActivationResponseFilePath falls back to the
         * user directory instead of reading it.
         */
        public static final Key ACTIVATION_RESPONSE_FILE_PATH =
                Key.builder()
                    .setName("activationResponseFilePath")
                    .setDescription("Path to store a cached activation response")
                    .setDefaultValue("~/.ixrevex/" + ACTIVATION_RESPONSE_FILE_NAME_DEFAULT)
                    .build();

        public static final Key ACTIVATION_SERVER_NAME =
                Key.builder()
                    .setName("activationServerName")
                    .setDescription("Host name of the activation server")
                    .build();

        /**
         * The default joins the four relative entries of BUNDLE_DIRECTORY_PATHS_DEFAULT with the
         * platform path separator, the same separator __toCanonicalDirectoryPaths splits on.
         */
        public static final Key BUNDLE_DIRECTORY_PATHS =
                Key.builder()
                    .setName("bundleDirectoryPaths")
                    .setDescription(
                            "Semicolon (Windows) or colon (Unix)-separated list of directory paths "
                            + "where OSGi bundles can be found")
                    .setDefaultValue(StringUtils.join(BUNDLE_DIRECTORY_PATHS_DEFAULT, File.pathSeparator))
                    .build();

        public static final Key DEPLOYMENT_MODE =
                Key.builder()
                    .setName("deploymentMode")
                    .setDescription("Deployment mode of the server, true or false")
                    .build();

        /**
         * The "." default matches the fallback coded in __initHomeDirectoryPath. The lookup itself
         * does not apply it.
         */
        public static final Key HOME_DIRECTORY_PATH =
                Key.builder()
                    .setName("homeDirectoryPath")
                    .setDescription("Home directory path of the server, used as a base for "
                            + "other paths; defaults to the current working directory")
                    .setDefaultValue(".")
                    .build();

        public static final Key JETTY_HOME_DIRECTORY_PATH =
                Key.builder()
                    .setName("jettyHomeDirectoryPath")
                    .setDescription(
                            "Home directory path of the internal Jetty server, used as a base for "
                            + "other paths")
                    .setDefaultValue("webconfig")
                    .build();

        public static final Key LOG_LEVEL =
                Key.builder()
                    .setName("logLevel")
                    .setDescription("Request-independent log level: OFF, ERROR, WARN, INFO, DEBUG, TRACE")
                    .setDefaultValue("WARN")
                    .build();

        public static final Key LOG_DESTINATION =
                Key.builder()
                    .setName("logDestination")
                    .setDescription("Request-independent log destination: a directory name (not a path) "
                            + "or - for stdout")
                    .setDefaultValue("-")
                    .build();

        /**
         * Marked not visible. Its value is parsed by __initProduct with Product.valueOf, so it
         * must match a constant name exactly.
         */
        public static final Key PRODUCT =
                Key.builder()
                    .setName("product")
                    .setDescription("Product name")
                    .setVisible(false)
                    .build();
    }

    /**
     * Chosen by the product key through exact-case valueOf, with UNKNOWN when the key is absent.
     * SERVER keeps its files in the home directory; every other constant gets its own lower-cased
     * directory under user.home/.ixrevex.
     */
    public enum Product {
        CLI,
        TERASCRIBE,
        SERVER,
        TEST,
        UNKNOWN,
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Hashes the hardware address of each network interface that reports one into a single SHA-256
     * digest. The digest therefore depends on both the set of addresses and the order in which the
     * platform enumerates the interfaces.
     */
    private static byte[] __initHardwareStamp() {

        final MessageDigest hardwareStampDigest;
        try {
            // Every Java platform must provide SHA-256, so the checked exception is turned into an
            // unchecked one instead of being declared.
            hardwareStampDigest = MessageDigest.getInstance("SHA-256");
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException();  // can't happen
        }

        final Enumeration<NetworkInterface> networkInterfaces;
        // Counts only interfaces whose address went into the digest, so the check after the loop
        // can tell an empty digest from a real one.
        int hashedNetworkInterfaceCount = 0;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (final SocketException e) {
            throw new RuntimeException("unable to retrieve network interfaces list");
        }
        while (networkInterfaces.hasMoreElements()) {
            final NetworkInterface networkInterface = networkInterfaces.nextElement();
            final byte[] hardwareAddress;
            try {
                // An interface whose address cannot be read is logged and skipped rather than
                // aborting the stamp. Interfaces that return null, such as ones with no hardware
                // address, are skipped silently below.
                hardwareAddress = networkInterface.getHardwareAddress();
            } catch (final SocketException e) {
                logger.warning(
                        String.format(
                                "unable to get hardware address for one of the network interfaces: %s",
                                networkInterface));
                continue;
            }
            if (null != hardwareAddress) {
                hardwareStampDigest.update(hardwareAddress);
                ++hashedNetworkInterfaceCount;
            }
        }
        // With no address hashed, the digest would be the SHA-256 of empty input for every
        // machine. The method throws instead, and because the constructor calls it, construction
        // fails.
        if (0 == hashedNetworkInterfaceCount) {
            throw new RuntimeException("unable to retrieve network interface hardware addresses;");
        }

        return hardwareStampDigest.digest();
    }

    /**
     * Absent only for null or empty input. Any other string yields a present value.
     */
    private static Optional<Boolean> __toBoolean(@Nullable final String value) {
        if (null == value || value.isEmpty()) {
            return Optional.absent();
        } else {
            // Only "true" and "on", in any case, give true. For example, "TRUE" gives true, while
            // "yes" or "1" give false rather than absent.
            return Optional.of(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on"));
        }
    }

    /**
     * Reads values from framework properties named with the BootstrapConfiguration. prefix, so
     * "BootstrapConfiguration.logLevel" supplies logLevel.
     */
    public BootstrapConfiguration(final BundleContext bundleContext) {
        this(new BundleContextSource(bundleContext));
    }

    public BootstrapConfiguration(final ImmutableMap<String, String> configuration) {
        this(new MapSource(configuration));
    }

    /**
     * The given source always has the highest priority. The order of the field initializations
     * below is required, because each init method reads fields set before it.
     */
    public BootstrapConfiguration(final Source configuration) {

        // First-phase source list: it has no property file sources yet, because their location
        // depends on the home, product and user directory resolved from this list.
        sources.add(configuration);
        sources.add(SystemPropertiesSource.getInstance());
        sources.add(EnvironmentVariableSource.getInstance());

        // Home comes first, product next, then the user directory (which needs both), and finally
        // the property file search (which needs user and home). As a result, homeDirectoryPath and
        // product set only in bootstrap.properties are not seen by these fields.
        this.homeDirectoryPath = __initHomeDirectoryPath();
        this.product = __initProduct();
        this.userDirectoryPath = __initUserDirectoryPath();
        // Returns the main file first and its includes after it, depth first, so the main file
        // outranks what it includes.
        final ImmutableList<PropertiesFileSource> propertyFileSources = __readPropertyFiles();

        // Rebuilt in final priority order: given source, property files in the order returned,
        // system properties, then environment variables.
        sources.clear();
        sources.add(configuration);
        sources.addAll(propertyFileSources);
        sources.add(SystemPropertiesSource.getInstance());
        sources.add(EnvironmentVariableSource.getInstance());

        // From here on, lookups see the property files. getString turns a first-found empty value
        // into absent without consulting later sources.
        this.activationProfileName = getString(Keys.ACTIVATION_PROFILE_NAME);
        this.activationProfilePassword = getString(Keys.ACTIVATION_PROFILE_PASSWORD);
        this.activationResponseFilePath = __initActivationResponseFilePath();
        this.activationServerName = getString(Keys.ACTIVATION_SERVER_NAME);
        this.bundleDirectoryPaths = __initBundleDirectoryPaths();
        logger.fine(String.format("bundle directory paths: %s", bundleDirectoryPaths));
        this.deploymentMode = getBoolean(Keys.DEPLOYMENT_MODE);
        // Computed for each instance and throws if no network interface reports a hardware
        // address, which makes the whole constructor fail.
        this.hardwareStamp = __initHardwareStamp();
        this.jettyHomeDirectoryPath = __initJettyHomeDirectoryPath();
        this.logDestination = getString(Keys.LOG_DESTINATION);

        // When logLevel is present, the string and BootstrapLogLevel.WARN are passed to
        // BootstrapLogMarkerLevelMap.valueOf. When it is absent, the field stays absent, and the
        // key's "WARN" default is not applied.
        final Optional<String> logLevelString = getString(Keys.LOG_LEVEL);
        if (logLevelString.isPresent()) {
            this.logLevel = Optional.of(
                    BootstrapLogMarkerLevelMap.valueOf(logLevelString.get(), BootstrapLogLevel.WARN));
        } else {
            this.logLevel = Optional.absent();
        }
    }

    public Optional<String> getActivationProfileName() {
        return activationProfileName;
    }

    public Optional<String> getActivationProfilePassword() {
        return activationProfilePassword;
    }

    public File getActivationResponseFilePath() {
        return activationResponseFilePath;
    }

    public Optional<String> getActivationServerName() {
        return activationServerName;
    }

    /**
     * Looks the key up through __getString with no default, then converts the value with
     * __toBoolean.
     */
    public Optional<Boolean> getBoolean(final Key key) {
        return getBoolean(key.toString());
    }

    public Optional<Boolean> getBoolean(final String key) {
        return __toBoolean(__getString(key));
    }

    public ImmutableList<File> getBundleDirectoryPaths() {
        return bundleDirectoryPaths;
    }

    /**
     * Resolves the value through __toCanonicalDirectoryPath: first as given, then relative to the
     * home directory. It is absent when neither names an existing directory.
     */
    public Optional<File> getCanonicalDirectoryPath(final Key key) {
        return getCanonicalDirectoryPath(key.toString());
    }

    public Optional<File> getCanonicalDirectoryPath(final String key) {
        return __toCanonicalDirectoryPath(key, __getString(key));
    }

    public ImmutableList<File> getCanonicalDirectoryPaths(final Key key) {
        return getCanonicalDirectoryPaths(key.toString());
    }

    /**
     * Splits the value on the platform path separator and keeps only entries that resolve to
     * existing directories. An unset or empty value gives an empty list.
     */
    public ImmutableList<File> getCanonicalDirectoryPaths(final String key) {
        return __toCanonicalDirectoryPaths(key, __getString(key));
    }

    public Optional<Boolean> getDeploymentMode() {
        return deploymentMode;
    }

    public byte[] getHardwareStamp() {
        return hardwareStamp;
    }

    public File getHomeDirectoryPath() {
        return homeDirectoryPath;
    }

    public File getJettyHomeDirectoryPath() {
        return jettyHomeDirectoryPath;
    }

    public Optional<String> getLogDestination() {
        return logDestination;
    }

    public Optional<ImmutableMap<String, BootstrapLogLevel>> getLogLevel() {
        return logLevel;
    }

    public Optional<String> getString(final Key key) {
        return getString(key.toString());
    }

    /**
     * Turns an empty string into absent, so callers never see "". The empty value still stops the
     * search, because __getString returns the first non-null value.
     */
    public Optional<String> getString(final String key) {
        final String value = __getString(key);
        // For example, if the given map holds logLevel="" and the environment holds
        // IXREVEX_LOGLEVEL=INFO, __getString returns "" from the map and this method reports
        // absent.
        if (null == value || value.isEmpty()) {
            return Optional.absent();
        }
        return Optional.of(value);
    }

    public File getUserDirectoryPath() {
        return userDirectoryPath;
    }

    /**
     * Flattens the sources into framework properties under the BundleContextSource prefix, so a
     * BundleContextSource built on them reads the same keys back. A BundleContextSource
     * contributes no entries, because its toMap is empty.
     */
    public ImmutableMap<String, String> toBundleProperties() {
        final Map<String, String> bundleProperties = new LinkedHashMap<>();
        for (final Source source : sources) {
            // Sources are visited in priority order, and each put overwrites an identical key. A
            // key held by several sources under the same spelling therefore ends with the value of
            // the last source holding it, at the position where it was first inserted.
            for (final Entry<String, String> entry : source.toMap().entrySet()) {
                bundleProperties.put(BundleContextSource.KEY_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        // Replaces whatever bundleDirectoryPaths value the sources held with the resolved
        // canonical list, joined with the platform separator. It is skipped when no directory was
        // found.
        if (!bundleDirectoryPaths.isEmpty()) {
            bundleProperties.put(
                    BundleContextSource.KEY_PREFIX + Keys.BUNDLE_DIRECTORY_PATHS,
                    StringUtils.join(bundleDirectoryPaths, File.pathSeparator));
        }
        // Always written, so the resolved canonical home path overrides any raw homeDirectoryPath
        // value copied from a source.
        bundleProperties.put(
                BundleContextSource.KEY_PREFIX + Keys.HOME_DIRECTORY_PATH,
                homeDirectoryPath.toString());
        return ImmutableMap.copyOf(bundleProperties);
    }

    @Override
    public String toString() {
        // Null entries are omitted, so absent options and an empty bundle path list do not appear.
        // The password, hardware stamp, activation response path and user directory are never
        // included.
        return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add(Keys.ACTIVATION_PROFILE_NAME.toString(), activationProfileName.orNull())
                .add(Keys.ACTIVATION_SERVER_NAME.toString(), activationServerName.orNull())
                .add(Keys.BUNDLE_DIRECTORY_PATHS.toString(), !bundleDirectoryPaths.isEmpty() ? bundleDirectoryPaths : null)
                .add(Keys.DEPLOYMENT_MODE.toString(), deploymentMode.orNull())
                .add("homeDirectoryPath", homeDirectoryPath)
                .add(Keys.JETTY_HOME_DIRECTORY_PATH.toString(), jettyHomeDirectoryPath)
                .add(Keys.LOG_DESTINATION.toString(), logDestination.orNull())
                .add(Keys.LOG_LEVEL.toString(), logLevel.orNull())
                .add(Keys.PRODUCT.toString(), product)
                .toString();
    }

    /**
     * Returns the first non-null value in source order. An empty string counts as found and stops
     * the search, and null means no source maps the key.
     */
    @Nullable
    private String __getString(final String key) {
        for (final Source source : sources) {
            final String value = source.get(key);
            if (null != value) {
                return value;
            }
        }
        return null;
    }

    /**
     * Uses the configured path only when its parent exists as a directory. For example,
     * "/var/x/resp.dat" is used if /var/x is a directory. A bare "resp.dat" has a null parent, so
     * it falls back like a missing value.
     */
    private File __initActivationResponseFilePath() {
        final Optional<String> activationResponseFilePathString = getString(Keys.ACTIVATION_RESPONSE_FILE_PATH);
        if (activationResponseFilePathString.isPresent()) {
            final File activationResponseFilePath = new File(activationResponseFilePathString.get());
            final File activationResponseDirectoryPath = activationResponseFilePath.getParentFile();
            // The file itself need not exist; only its parent directory is checked.
            if (null != activationResponseDirectoryPath && activationResponseDirectoryPath.isDirectory()) {
                logger.fine(
                        String.format(
                                "activation response file directory %s is a directory, using",
                                activationResponseDirectoryPath));
                return activationResponseFilePath;
            } else {
                logger.warning(
                        String.format(
                                "activation response file directory %s does not exist or is not a directory",
                                activationResponseDirectoryPath));
            }
        }
        // The fallback is the resolved user directory, for example
        // ~/.ixrevex/cli/activation_response.dat for CLI, or the home directory for SERVER.
        return new File(userDirectoryPath, ACTIVATION_RESPONSE_FILE_NAME_DEFAULT);
    }

    /**
     * Returns the configured directories, or the default relative directories under home when none
     * of the configured ones resolve.
     */
    private ImmutableList<File> __initBundleDirectoryPaths() {
        final ImmutableList<File> bundleDirectoryPaths =
                getCanonicalDirectoryPaths(BootstrapConfiguration.Keys.BUNDLE_DIRECTORY_PATHS);
        // A configured value whose entries all fail to resolve also gives an empty list, so it
        // falls through to the defaults below.
        if (!bundleDirectoryPaths.isEmpty()) {
            return bundleDirectoryPaths;
        }
        final ImmutableList.Builder<File> bundleDirectoryPathsBuilder = ImmutableList.builder();
        for (final String testBundleDirectoryPath : BUNDLE_DIRECTORY_PATHS_DEFAULT) {
            // Defaults are relative to home, not to the working directory. For example, with home
            // /opt/app the candidates are /opt/app/bundle/ixrevex, /opt/app/bundle/thirdparty,
            // /opt/app/../shared/bundle/ixrevex and /opt/app/../shared/bundle/thirdparty, with the
            // ".." removed by canonicalization.
            final File bundleDirectoryPathFile = new File(homeDirectoryPath, testBundleDirectoryPath);
            if (bundleDirectoryPathFile.isDirectory()) {
                try {
                    bundleDirectoryPathsBuilder.add(bundleDirectoryPathFile.getCanonicalFile());
                } catch (final IOException e) {
                    logger.warning(
                            String.format(
                                    "error canonicalizing bundle directory path %s",
                                    testBundleDirectoryPath));
                }
            }
        }
        return bundleDirectoryPathsBuilder.build();
    }

    /**
     * Runs during the first constructor phase, so only the given source, system properties and
     * environment variables can set home.
     */
    private File __initHomeDirectoryPath() {
        File homeDirectoryPath = null;
        // This uses __getString, so an empty string reaches the check below. new File("") is not a
        // directory, so it is logged and replaced by ".".
        final String homeDirectoryPathString = __getString(Keys.HOME_DIRECTORY_PATH.toString());
        if (null != homeDirectoryPathString) {
            homeDirectoryPath = new File(homeDirectoryPathString);
            if (homeDirectoryPath.isDirectory()) {
                logger.fine(
                        String.format(
                                "retrieved home directory path from configuration =%s",
                                homeDirectoryPathString));
            } else {
                homeDirectoryPath = null;
                logger.warning(
                        String.format(
                                "home directory path from configuration =%s is not a directory",
                                homeDirectoryPathString));
            }
        }
        if (null == homeDirectoryPath) {
            // A missing or invalid value means the working directory, which the canonicalization
            // below turns into an absolute path.
            homeDirectoryPath = new File(".");
            logger.fine(
                    String.format(
                            "no home directory path specified in configuration, using current working directory %s",
                            homeDirectoryPath));
        }
        // If canonicalization fails, the uncanonical path is kept, which may still be relative
        // such as ".".
        try {
            homeDirectoryPath = homeDirectoryPath.getCanonicalFile();
        } catch (final IOException e) {
            // Ignore
        }
        logger.fine("Home directory path: " + homeDirectoryPath);
        return homeDirectoryPath;
    }

    /**
     * A configured value must resolve to an existing directory. Otherwise the result is
     * home/webconfig, which is neither checked for existence nor canonicalized.
     */
    private File __initJettyHomeDirectoryPath() {
        final Optional<File> jettyHomeDirectoryPath =
                getCanonicalDirectoryPath(BootstrapConfiguration.Keys.JETTY_HOME_DIRECTORY_PATH);
        if (jettyHomeDirectoryPath.isPresent()) {
            return jettyHomeDirectoryPath.get();
        } else {
            return new File(homeDirectoryPath, BootstrapConfiguration.Keys.JETTY_HOME_DIRECTORY_PATH.getDefaultValue());
        }
    }

    /**
     * Read during the first constructor phase, so a product set only in bootstrap.properties is
     * not used here.
     */
    private Product __initProduct() {
        final Optional<String> productString = getString(BootstrapConfiguration.Keys.PRODUCT);
        if (productString.isPresent()) {
            // valueOf is case-sensitive and throws IllegalArgumentException on unknown names. For
            // example, "cli" or "Cli" makes the constructor fail, and only "CLI" works.
            return Product.valueOf(productString.get());
        }
        logger.fine("product not specified in bootstrap configuration");
        return Product.UNKNOWN;
    }

    /**
     * SERVER uses the home directory. Other products use <user.home>/.ixrevex/<product name
     * lowercased>, for example ~/.ixrevex/cli, creating it if needed. Home is used as the
     * fallback when user.home is unset or creation fails.
     */
    private File __initUserDirectoryPath() {
        // Needs both product and homeDirectoryPath already set, which the constructor guarantees
        // by calling __initHomeDirectoryPath and __initProduct first.
        if (product == BootstrapConfiguration.Product.SERVER) {
            return homeDirectoryPath;
        }
        final File userDirectoryPath;
        final String userHomeProperty = System.getProperty("user.home");
        // With user.home unset there is no per-user location, so home is shared.
        if (userHomeProperty == null) {
            return homeDirectoryPath;
        }
        // For example, user.home=/home/u with product CLI gives /home/u/.ixrevex/cli, and with
        // UNKNOWN gives /home/u/.ixrevex/unknown. A failed mkdirs falls back to home.
        userDirectoryPath = new File(new File(userHomeProperty, ".ixrevex"), product.name().toLowerCase());
        // Construct this directory, if it does not exist
        if (!userDirectoryPath.isDirectory() && !userDirectoryPath.mkdirs()) {
            logger.severe("unable to create user directory " + userDirectoryPath);
            return homeDirectoryPath;
        }
        logger.fine("User directory path: " + userDirectoryPath);
        return userDirectoryPath;
    }

    /**
     * Appends a source for each include of the given properties, then recurses into that include's
     * own includes, so the list ends up in depth-first order after the including file.
     */
    private void __readPropertyFileIncludes(
            final Properties properties,
            final File propertiesFilePath,
            final List<PropertiesFileSource> propertiesSources) {
        // Relative includes are resolved against this directory. A file with no parent, such as an
        // include given as a bare file name that was found in the working directory, has its own
        // includes skipped.
        final File propertiesDirectoryPath = propertiesFilePath.getParentFile();
        if (null == propertiesDirectoryPath) {
            return;
        }

        for (final Enumeration<?> propertyNames = properties.propertyNames(); propertyNames.hasMoreElements();) {
            final String propertyName = (String) propertyNames.nextElement();
            // Properties holds one value per exact name, but the match ignores case. So "include"
            // and "Include" in one file are both followed, as two includes.
            if (!propertyName.equalsIgnoreCase("include")) {
                continue;
            }
            final String include = properties.getProperty(propertyName);
            if (StringUtils.isBlank(include)) {
                continue;
            }
            // Tried first as written, which is absolute or relative to the working directory, and
            // only then relative to the including file's directory.
            File includeFilePath = new File(include);
            if (!includeFilePath.isFile()) {
                includeFilePath = new File(propertiesDirectoryPath, include);
                if (!includeFilePath.isFile()) {
                    logger.warning(String.format("include %s does not point to a file", include));
                    continue;
                }
            }
            try (final Reader reader = new FileReader(includeFilePath)) {
                final Properties includedProperties = new Properties();
                includedProperties.load(reader);
                // An include that loads no entries gets no source, and its nested includes are not
                // followed either.
                if (!includedProperties.isEmpty()) {
                    propertiesSources.add(new PropertiesFileSource(includedProperties, includeFilePath));
                    __readPropertyFileIncludes(includedProperties, includeFilePath, propertiesSources);
                }
            } catch (final IOException e) {
                logger.severe(
                        String.format("exception reading properties include %s: %s", include, e));
            }
        }
    }

    /**
     * Finds the first readable candidate file, loads it and its includes, and returns them as
     * sources. When no candidate loads, it returns an empty list.
     */
    private ImmutableList<PropertiesFileSource> __readPropertyFiles() {
        final List<File> testPropertiesFilePaths = Lists.newArrayList();
        final List<File> directoryPaths = new ArrayList<>();
        // When the user directory equals home, as for SERVER, home is searched only once.
        if (!userDirectoryPath.equals(homeDirectoryPath)) {
            directoryPaths.add(userDirectoryPath);
        }
        directoryPaths.add(homeDirectoryPath);

        // The OS-specific file name uses the first word of os.name in lower case. For example,
        // "Windows 10" gives bootstrap.properties.windows and "Linux" gives
        // bootstrap.properties.linux.
        String osName = System.getProperty("os.name");

        // Computing testPropertiesFilePath order based on the order of directoryPaths list.
        for (final File directoryPath : directoryPaths) {
            if (null != osName && !osName.isEmpty()) {
                // Reassigning inside the loop gives the same result on later passes, because the
                // already-split word has no space left.
                osName = osName.toLowerCase().split(" ", 2)[0];
                testPropertiesFilePaths.add(
                        new File(
                                directoryPath,
                                PROPERTIES_FILE_NAME_DEFAULT + '.' + osName));
            }

            // For each directory, the OS-specific file is listed before the plain one. For
            // example: user/bootstrap.properties.linux, user/bootstrap.properties,
            // home/bootstrap.properties.linux, home/bootstrap.properties.
            testPropertiesFilePaths.add(new File(directoryPath, PROPERTIES_FILE_NAME_DEFAULT));
        }

        Properties properties = new Properties();
        File propertiesFilePath = null;
        // Only the first candidate that is a file and loads without IOException is used. The rest
        // are ignored, even if they exist.
        for (final File testPropertiesFilePath : testPropertiesFilePaths) {
            if (!testPropertiesFilePath.isFile()) {
                continue;
            }
            try (final Reader reader = new FileReader(testPropertiesFilePath)) {
                properties.load(reader);
                logger.fine(
                        String.format(
                                "loaded bootstrap configuration properties from %s",
                                testPropertiesFilePath));
                propertiesFilePath = testPropertiesFilePath;
                break;
            } catch (final IOException e) {
                logger.log(
                        Level.WARNING,
                        String.format("exception loading properties file %s: ", testPropertiesFilePath),
                        e);
            }
        }
        // No properties file is not an error; the configuration then relies on the other sources.
        if (null == propertiesFilePath) {
            logger.warning(
                    String.format(
                            "unable to find properties file from %s",
                            testPropertiesFilePaths));
            return ImmutableList.of();
        }
        final List<PropertiesFileSource> propertiesSources = new ArrayList<>();
        propertiesSources.add(new PropertiesFileSource(properties, propertiesFilePath));
        __readPropertyFileIncludes(properties, propertiesFilePath, propertiesSources);
        return ImmutableList.copyOf(propertiesSources);
    }

    /**
     * Tries the value as given first, which covers absolute paths and paths relative to the
     * working directory, then relative to the home directory. It returns the first existing
     * directory in canonical form.
     */
    private Optional<File> __toCanonicalDirectoryPath(
            final String key,
            @Nullable final String value) {

        if (null != value && !value.isEmpty()) {

            // For example, "webconfig" is tried as ./webconfig and then as home/webconfig. If
            // canonicalizing one candidate fails, the next candidate is still tried.
            final File absoluteDirectoryPath = new File(value);
            if (absoluteDirectoryPath.isDirectory()) {
                try {
                    return Optional.of(absoluteDirectoryPath.getCanonicalFile());
                } catch (final IOException e) {
                    logger.warning(
                            String.format(
                                    "%s=%s error canonicalizing directory path",
                                    key,
                                    value));
                }
            }

            final File relativeToHomeDirectoryPath = new File(homeDirectoryPath, value);
            if (relativeToHomeDirectoryPath.isDirectory()) {
                try {
                    return Optional.of(relativeToHomeDirectoryPath.getCanonicalFile());
                } catch (final IOException e) {
                    logger.warning(
                            String.format(
                                    "%s=%s error canonicalizing directory path",
                                    key,
                                    value));
                }
            }

            // Reached when neither candidate is an existing directory, or when both failed to
            // canonicalize. Both attempted paths are logged.
            logger.warning(
                    String.format(
                            "%s=%s does not exist or is not a directory (tried %s, %s)",
                            key,
                            value,
                            absoluteDirectoryPath,
                            relativeToHomeDirectoryPath));
            return Optional.absent();
        }
        return Optional.absent();
    }

    /**
     * Each piece is resolved on its own and failures are dropped. For example, "/a:/missing" on
     * Unix gives just the canonical /a when only /a exists.
     */
    private ImmutableList<File> __toCanonicalDirectoryPaths(
            final String key,
            @Nullable final String value) {
        if (null != value && !value.isEmpty()) {
            final ImmutableList.Builder<File> directoryPathsBuilder = ImmutableList.builder();
            // The value is split on the platform separator, so a value written with ";" is not
            // split on Unix, and one written with ":" is not split on Windows.
            for (final String directoryPathString :
                    StringUtils.splitByWholeSeparator(value, File.pathSeparator)) {

                final Optional<File> directoryPath = __toCanonicalDirectoryPath(key, directoryPathString);
                if (directoryPath.isPresent()) {
                    directoryPathsBuilder.add(directoryPath.get());
                }
            }
            return directoryPathsBuilder.build();
        }
        return ImmutableList.of();
    }

    /**
     * One layer of the lookup chain. BootstrapConfiguration asks each source in order until one
     * returns a non-null value.
     */
    private interface Source {

        /*
         * Retrieve the configuration property indicated by the key or null if there is no mapping.
         */
        @Nullable
        String get(final String key);

        /*
         * Return this configuration as a Map.
         */
        ImmutableMap<String, String> toMap();
    }

    private static final class BundleContextSource implements Source {

        public BundleContextSource(final BundleContext bundleContext) {
            this.bundleContext = checkNotNull(bundleContext);
        }

        @Override
        public String get(final String key) {
            // Keys are prefixed with "BootstrapConfiguration." before being read, matching the
            // names toBundleProperties writes.
            return bundleContext.getProperty(KEY_PREFIX + key);
        }

        @Override
        public ImmutableMap<String, String> toMap() {
            // Returns an empty map because the framework properties cannot be listed by prefix
            // here, so toBundleProperties copies nothing from this source.
            return ImmutableMap.of();
        }

        /**
         * Built from the simple class name, which gives "BootstrapConfiguration.", and shared with
         * toBundleProperties so both sides use the same names.
         */
        final static String KEY_PREFIX = BootstrapConfiguration.class.getSimpleName() + '.';

        private final BundleContext bundleContext;
    }

    /**
     * Snapshot of the environment taken once, when the class initializes, and shared by every
     * configuration instance.
     */
    private static final class EnvironmentVariableSource extends BootstrapConfiguration.MapSource {

        public static EnvironmentVariableSource getInstance() {
            return instance;
        }

        /**
         * Keeps only variables whose name starts with IXREVEX_ (any case), is longer than the
         * prefix, and has a non-empty value. The prefix is stripped, so IXREVEX_LOGLEVEL=INFO
         * is stored as LOGLEVEL and is found for the key logLevel, because MapSource.get compares
         * keys ignoring case.
         */
        private static ImmutableMap<String, String> __getEnvMap() {
            // Gives "IXREVEX_", matched against the upper-cased variable name, so ixrevex_logLevel
            // also qualifies.
            final String keyPrefix = (KEY_PREFIX_LOWER_CASE.toUpperCase() + '_');
            final ImmutableMap.Builder<String, String> resultBuilder = ImmutableMap.builder();
            for (final Entry<String, String> entry : System.getenv().entrySet()) {
                // The length check drops a variable named just IXREVEX_, which would otherwise map
                // the empty key.
                if (entry.getKey().toUpperCase().startsWith(keyPrefix)
                        && entry.getKey().length() > keyPrefix.length()
                        && !entry.getValue().isEmpty()) {
                    resultBuilder.put(
                            entry.getKey().substring(keyPrefix.length()),
                            entry.getValue());
                }
            }
            return resultBuilder.build();
        }

        private EnvironmentVariableSource() {
            super(__getEnvMap());
        }

        /**
         * Created eagerly in static initialization, so environment changes made later in the
         * process are never seen.
         */
        private final static EnvironmentVariableSource instance = new EnvironmentVariableSource();
    }

    /**
     * Lookup ignores case in keys. The first entry in the map's insertion order whose key matches
     * wins, so keys differing only in case shadow each other.
     */
    private static class MapSource implements Source {

        public MapSource(final ImmutableMap<String, String> delegate) {
            this.delegate = checkNotNull(delegate);
        }

        @Override
        public final String get(final String key) {
            // A linear scan instead of a map lookup, because matching ignores case. The cost grows
            // with the number of entries per call.
            for (final Entry<String, String> entry : delegate.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(key)) {
                    return entry.getValue();
                }
            }
            return null;
        }

        @Override
        public final ImmutableMap<String, String> toMap() {
            return delegate;
        }

        private final ImmutableMap<String, String> delegate;
    }

    /**
     * Carries the file path only so that toString can tell which properties file a source came
     * from.
     */
    private static final class PropertiesFileSource extends MapSource {

        public PropertiesFileSource(
                final Properties properties,
                final File propertiesFilePath) {
            super(__toMap(properties));
            this.propertiesFilePath = checkNotNull(propertiesFilePath);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this)
                    .add("propertiesFilePath", propertiesFilePath)
                    .toString();
        }

        /**
         * Copies entries with non-empty values as strings. Empty values are dropped so that they
         * do not hide later sources in the lookup chain.
         */
        private static ImmutableMap<String, String> __toMap(final Properties properties) {
            final ImmutableMap.Builder<String, String> resultBuilder = ImmutableMap.builder();
            for (final Object propertyName : properties.keySet()) {
                final String propertyNameString = propertyName.toString();
                final Object propertyValue = properties.get(propertyName);
                if (null == propertyValue) {
                    continue;
                }
                final String propertyValueString = propertyValue.toString();
                if (propertyValueString.isEmpty()) {
                    continue;
                }
                resultBuilder.put(propertyNameString, propertyValueString);
            }
            return resultBuilder.build();
        }

        private final File propertiesFilePath;
    }

    /**
     * Snapshot of the system properties taken once, when the class initializes, so properties set
     * afterwards are ignored.
     */
    private static final class SystemPropertiesSource extends MapSource {

        public static SystemPropertiesSource getInstance() {
            return instance;
        }

        /**
         * Keeps properties named ixrevex.<key>, with the prefix matched ignoring case. For
         * example, -Dixrevex.logLevel=DEBUG is stored as logLevel. Empty values are dropped so
         * that they do not hide later sources.
         */
        private static ImmutableMap<String, String> __getSystemPropertyMap() {
            final ImmutableMap.Builder<String, String> resultBuilder = ImmutableMap.builder();
            // Gives "ixrevex.". Only the prefix is matched ignoring case; the remainder is kept as
            // written, and lookups later ignore its case too.
            final String propertyNamePrefix = KEY_PREFIX_LOWER_CASE + '.';
            for (final Enumeration<?> e = System.getProperties().propertyNames(); e.hasMoreElements();) {
                final String propertyName = (String) e.nextElement();
                if (!StringUtils.startsWithIgnoreCase(propertyName, propertyNamePrefix)) {
                    continue;
                }
                final String propertyValue = System.getProperty(propertyName);
                if (null == propertyValue || propertyValue.isEmpty()) {
                    continue;
                }
                resultBuilder.put(propertyName.substring(propertyNamePrefix.length()), propertyValue);
            }
            return resultBuilder.build();
        }

        private SystemPropertiesSource() {
            super(__getSystemPropertyMap());
        }

        /**
         * Eagerly created and shared by every instance, like the environment snapshot.
         */
        private final static SystemPropertiesSource instance = new SystemPropertiesSource();
    }

    /**
     * File name used both inside the Key default and for the fallback path built in
     * __initActivationResponseFilePath.
     */
    private final static String ACTIVATION_RESPONSE_FILE_NAME_DEFAULT = "activation_response.dat";

    /**
     * Built with File so each entry uses the platform's name separator, for example bundle/ixrevex
     * on Unix and bundle\ixrevex on Windows. These paths are resolved against the home directory.
     */
    private final static String[] BUNDLE_DIRECTORY_PATHS_DEFAULT =
            new String[] {
                    new File("bundle", BootstrapConfiguration.KEY_PREFIX_LOWER_CASE).toString(),
                    new File("bundle", "thirdparty").toString(),
                    new File(
                            new File(
                                    new File("..", "shared"),
                                    "bundle"),
                            BootstrapConfiguration.KEY_PREFIX_LOWER_CASE).toString(),
                    new File(
                            new File(
                                    new File("..", "shared"),
                                    "bundle"),
                            "thirdparty").toString(),
            };

    /**
     * Used in lower case for the system property prefix "ixrevex.", in upper case for the
     * environment prefix "IXREVEX_", and as a default bundle subdirectory name.
     */
    private final static String KEY_PREFIX_LOWER_CASE = "ixrevex";
    /**
     * Base name of the properties file searched for in the user and home directories, optionally
     * followed by ".osname".
     */
    private final static String PROPERTIES_FILE_NAME_DEFAULT = "bootstrap.properties";

    private final static Logger logger =
            Logger.getLogger(BootstrapConfiguration.class.getCanonicalName());

    private final Optional<String> activationProfileName;
    private final Optional<String> activationProfilePassword;
    private final File activationResponseFilePath;
    private final Optional<String> activationServerName;
    private final ImmutableList<File> bundleDirectoryPaths;
    private final Optional<Boolean> deploymentMode;
    /**
     * Set once per instance and handed out by getHardwareStamp as this same array, so a caller
     * that writes into it changes what later calls return.
     */
    private final byte[] hardwareStamp;
    private final File homeDirectoryPath;
    private final File jettyHomeDirectoryPath;
    private final Optional<String> logDestination;
    private final Optional<ImmutableMap<String, BootstrapLogLevel>> logLevel;
    /**
     * Priority order for every lookup. It is filled twice in the constructor and not changed
     * afterwards, and toBundleProperties also iterates it.
     */
    private final List<Source> sources = new ArrayList<>();
    private final Product product;
    private final File userDirectoryPath;
}
