/*
 * Starts and stops the core bundle in an OSGi container. On start it warns about a small heap and
 * builds a data source cache backed by a pooled or a simple factory. It then creates the
 * registries and fills them with core definitions, and publishes three shared services on the
 * bundle context. Next it wraps plain jars from the lib directories as bundles, installs and
 * starts them, and registers custom tags. On stop it closes the data sources, deletes the
 * temporary directory of wrapped bundles and cancels the query timer, using the fields that start
 * filled in.
 */
package com.ixrevex.core;

import aQute.lib.osgi.Analyzer;
import aQute.lib.osgi.Jar;
import aQute.lib.osgi.Resource;
import aQute.lib.osgi.Verifier;

import com.google.common.base.Optional;
import com.google.common.io.Files;
import com.ixrevex.core.archiver.CoreArchivers;
import com.ixrevex.core.comparator.CoreComparators;
import com.ixrevex.core.compiler.CoreCompilers;
import com.ixrevex.core.compiler.tml.checker.CoreTmlCheckers;
import com.ixrevex.core.converter.CoreObjectConverters;
import com.ixrevex.core.decoder.CoreDecoders;
import com.ixrevex.core.encoder.CoreEncoders;
import com.ixrevex.core.formatter.CoreFormatters;
import com.ixrevex.core.interpreter.QueryTimer;
import com.ixrevex.core.interpreter.configuration.CoreConfigurationStores;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.tml.CustomTagDefinition;
import com.ixrevex.core.lang.tml.CustomTagDefinitions;
import com.ixrevex.core.lang.tml.TsCustomTag;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.core.server.scope.SharedServerScopeStoreManager;
import com.ixrevex.core.sql.C3P0DataSourceFactory;
import com.ixrevex.core.sql.CoreDatabaseTraits;
import com.ixrevex.core.sql.DataSourceCache;
import com.ixrevex.core.sql.DataSourceCacheImpl;
import com.ixrevex.core.sql.SimpleDataSourceFactory;
import com.ixrevex.core.sql.generator.CoreSqlDialects;
import com.ixrevex.core.tag.CoreTags;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.CoreNamedLoggerConfigurations;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.h2.Driver;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public final class CoreBundleActivator extends AbstractBundleActivator {

    @Override
    protected void _start(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext)
        throws Exception {
        final long runtimeMaxMemory = Runtime.getRuntime().maxMemory();
        // The threshold is 1024³ = 1,073,741,824 bytes, so for example -Xmx512m (536,870,912
        // bytes) logs the warning. Start carries on either way.
        if (runtimeMaxMemory < 1024 * 1024 * 1024) {
            this._getLogger().warn(CoreLogMarkers.BUNDLE,
                "runtime max memory ({} bytes) is < 1 gigabyte, consider increasing -Xmx", runtimeMaxMemory);
        }
        // An absent pooling setting defaults to TRUE, so the C3P0 factory is used unless pooling
        // is explicitly turned off.
        this.dataSourceCache =
            new DataSourceCacheImpl(bootstrapConfiguration.getJdbcConnectionPooling().or(TsBoolean.TRUE).asBoolean() ?
                C3P0DataSourceFactory.getInstance() :
                SimpleDataSourceFactory.getInstance());
        // The registries must exist and be filled before the scope store manager and the custom
        // tags, which both read the tag registry.
        this.registries = new Registries(bootstrapConfiguration, bundleContext);
        __register(this.registries);
        this.sharedServerScopeStoreManager = new SharedServerScopeStoreManager(this.registries.getTagRegistry());
        // Loads the H2 JDBC driver so that H2 connection URLs can be served.
        Driver.load();
        // All three services are registered with empty property tables. The query timer is the
        // instance created with the activator.
        bundleContext.registerService(DataSourceCache.class, this.dataSourceCache, new Hashtable<String, Object>());
        bundleContext.registerService(QueryTimer.class, this.queryTimer, new Hashtable<String, Object>());
        bundleContext.registerService(SharedServerScopeStoreManager.class, this.sharedServerScopeStoreManager,
            new Hashtable<String, Object>());
        // Lib jars are installed before custom tags are loaded from their directory.
        __loadLibDirectory(bootstrapConfiguration, bundleContext);
        __loadCustomTags(bootstrapConfiguration);
    }

    @Override
    protected void _stop()
        throws Exception {
        // Assumes _start has run, since the cache is only assigned there.
        this.dataSourceCache.closeDataSources();
        if (this.libBundleDirectoryPath.isPresent()) {
            try {
                // A deletion failure is rethrown unchecked, so the query timer below is not
                // cancelled in that case.
                FileUtils.deleteDirectory(this.libBundleDirectoryPath.get());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Resetting to absent keeps a repeated stop from trying to delete the same directory
            // again.
            this.libBundleDirectoryPath = Optional.absent();
        }
        this.queryTimer.cancel();
    }

    private void __loadCustomTags(final TsBootstrapConfiguration bootstrapConfiguration) {
        // Each loaded definition is registered in the tag registry under its own name, wrapped in
        // a tag that also gets the registries.
        for (final CustomTagDefinition customTagDefinition : CustomTagDefinitions
            .loadFromDirectory(bootstrapConfiguration.getCustomTagsDirectoryPath(), this._getLogger(),
                CoreLogMarkers.BUNDLE)) {
            this.registries.getTagRegistry()
                .registerTag(customTagDefinition.getName(), new TsCustomTag(customTagDefinition, this.registries));
        }
    }

    private void __loadLibDirectory(final TsBootstrapConfiguration bootstrapConfiguration,
        final BundleContext bundleContext) {
        // Each configured lib directory is handled on its own, and a problem with one jar never
        // stops the rest.
        for (final File libDirectoryPath : bootstrapConfiguration.getLibDirectoryPaths()) {
            final File[] libFilePaths = libDirectoryPath.listFiles();
            // listFiles returns null when the path is not a readable directory.
            if (libFilePaths == null) {
                this._getLogger().warn(CoreLogMarkers.BUNDLE, "lib directory {} is inaccessible, no .jars loaded",
                    libDirectoryPath);
                continue;
            } else if (libFilePaths.length == 0) {
                this._getLogger()
                    .info(CoreLogMarkers.BUNDLE, "lib directory {} is empty, no .jars loaded", libDirectoryPath);
                continue;
            }
            // A fresh temporary directory is made for each lib directory that has entries. The
            // field keeps the latest one so that stop can delete it.
            this.libBundleDirectoryPath = Optional.of(Files.createTempDir());
            for (final File libFilePath : libFilePaths) {
                // Only names ending in lower-case ".jar" are wrapped; other files are ignored.
                if (libFilePath.toString().endsWith(".jar")) {
                    // The wrapped bundle keeps the original file name inside the temporary
                    // directory.
                    final File libBundleFilePath = new File(this.libBundleDirectoryPath.get(), libFilePath.getName());
                    final String libBundleSymbolicName;
                    try {
                        libBundleSymbolicName = this.__wrapJarAsBundle(libFilePath, libBundleFilePath);
                    } catch (final Exception e) {
                        this._getLogger().error(CoreLogMarkers.BUNDLE, "error wrapping .jar {} as a bundle, skipping: ",
                            libFilePath, e);
                        continue;
                    }
                    boolean proceed = true;
                    // Installed bundles with the same symbolic name are uninstalled first, so a
                    // restart replaces the earlier copy instead of clashing with it.
                    for (final Bundle bundle : bundleContext.getBundles()) {
                        // Bundles may lack a symbolic name, so null is checked before comparing.
                        if (bundle.getSymbolicName() == null || !bundle.getSymbolicName().equals(libBundleSymbolicName)) {
                            continue;
                        }
                        try {
                            bundle.uninstall();
                            this._getLogger()
                                .info(CoreLogMarkers.BUNDLE, "uninstalled existing lib bundle {}={} (from {})",
                                    libBundleSymbolicName, libBundleFilePath, libFilePath);
                        } catch (final BundleException e) {
                            this._getLogger()
                                .error(CoreLogMarkers.BUNDLE, "error uninstalling lib bundle {}={} (from {}): ",
                                    libBundleSymbolicName, libBundleFilePath, libFilePath, e);
                            // If an old copy cannot be removed, the new jar is not installed.
                            proceed = false;
                            break;
                        }
                    }
                    if (!proceed) {
                        continue;
                    }
                    try {
                        // The bundle is installed from its file URI and started at once. Install
                        // or start failures are logged and the loop moves on.
                        final Bundle bundle = bundleContext.installBundle(libBundleFilePath.toURI().toString());
                        bundle.start();
                        this._getLogger().info(CoreLogMarkers.BUNDLE, "installed and started lib bundle {}={} (from {})",
                            libBundleSymbolicName, libBundleFilePath, libFilePath);
                    } catch (final BundleException e) {
                        this._getLogger().error(CoreLogMarkers.BUNDLE,
                            "error installing and starting lib bundle {}={} (from {}): ", libBundleSymbolicName,
                            libBundleFilePath, libFilePath, e);
                    }
                }
            }
        }
    }

    /**
     * Reads the jar into a bnd Analyzer and fills in missing OSGi headers. It then writes the
     * result to outBundleFilePath and returns the bare symbolic name, which the caller uses to
     * find older copies.
     */
    private String __wrapJarAsBundle(final File inJarFilePath, final File outBundleFilePath)
        throws Exception {
        this._getLogger().debug(String.format("wrapping .jar at %s into a bundle at %s", inJarFilePath, outBundleFilePath));
        try (final Analyzer analyzer = new Analyzer()) {
            analyzer.setJar(inJarFilePath);
            try (final Jar analyzerInJar = analyzer.getJar()) {
                // bnd copies each entry's zip extra field through a String, which garbles binary
                // fields such as the jar marker; Java 17 then refuses to open the written bundle.
                for (final Resource resource : analyzerInJar.getResources().values()) {
                    resource.setExtra(null);
                }
                // The jar's own headers are merged first, so the defaults below fill only what it
                // leaves unset.
                analyzer.mergeManifest(analyzerInJar.getManifest());
                // This is set after the merge, so it replaces any dynamic import the jar declared
                // and lets the bundle load any package at run time.
                analyzer.setProperty(Analyzer.DYNAMICIMPORT_PACKAGE, "*");
                if (analyzer.getProperty(Analyzer.IMPORT_PACKAGE) == null) {
                    // The default imports every referenced package as optional, so packages that
                    // no bundle exports do not stop the bundle from resolving.
                    analyzer.setProperty(Analyzer.IMPORT_PACKAGE, "*;resolution:=optional");
                }
                String bundleSymbolicName = analyzer.getProperty(Analyzer.BUNDLE_SYMBOLICNAME);
                if (bundleSymbolicName == null) {
                    // Without a manifest name, the name comes from the file name: the longest
                    // symbolic-name prefix, less any "-digit" version part, then ".jar".
                    // For example "foo.bar-1.2.jar" gives "foo.bar".
                    final Pattern bundleSymbolicNamePattern =
                        Pattern.compile("(" + Verifier.SYMBOLICNAME.pattern() + ")(-[0-9])?.*\\.jar");
                    final Matcher bundleSymbolicNameMatcher = bundleSymbolicNamePattern.matcher(inJarFilePath.getName());
                    if (!bundleSymbolicNameMatcher.matches()) {
                        // The caller catches this exception and skips the jar.
                        throw new IOException(String.format(
                            "could not calculate symbolic name for bundle; rename %s to pattern <name>(-<version>).jar",
                            inJarFilePath));
                    }
                    // The replace cuts from the first hyphen-digit that follows a word character.
                    // If the captured name is "commons-io-2.4", the hyphen before "io" is followed
                    // by a letter and stays, and the result is "commons-io".
                    bundleSymbolicName = bundleSymbolicNameMatcher.group(1).replaceFirst("(?<=\\w)-[0-9].*", "");
                    analyzer.setProperty(Analyzer.BUNDLE_SYMBOLICNAME, bundleSymbolicName);
                }
                if (analyzer.getProperty(Analyzer.EXPORT_PACKAGE) == null) {
                    // Without a declared export list, the packages found in the jar's contents are
                    // exported.
                    analyzer.setProperty(Analyzer.EXPORT_PACKAGE, analyzer.calculateExportsFromContents(analyzerInJar));
                }
                String bundleVersion = analyzer.getProperty(Analyzer.BUNDLE_VERSION);
                if (bundleVersion != null) {
                    // A version from the jar's manifest is normalised to OSGi version form; if no
                    // version is declared, none is set here.
                    bundleVersion = Analyzer.cleanupVersion(bundleVersion);
                    analyzer.setProperty(Analyzer.BUNDLE_VERSION, bundleVersion);
                }
                // The manifest is calculated only after all properties are set, because it is
                // built from them.
                analyzer.calcManifest();
                try (final Jar analyzerOutJar = analyzer.getJar()) {
                    // The jar written here carries the calculated manifest and the resources with
                    // their extra fields cleared.
                    analyzerOutJar.write(outBundleFilePath);
                }
                // A manifest name may carry directives such as ";singleton:=true"; the bundle's
                // symbolic name is the part before them.
                return bundleSymbolicName.split(";")[0].trim();
            }
        }
    }

    /**
     * Stays null until _start assigns it. _stop dereferences it without a check.
     */
    @Nullable
    private DataSourceCacheImpl dataSourceCache = null;
    /**
     * Absent until a lib directory with entries is found, and reset to absent after stop deletes
     * the directory.
     */
    private Optional<File> libBundleDirectoryPath = Optional.absent();
    /**
     * Created with the activator, published as a service in _start and cancelled in _stop.
     */
    private final QueryTimer queryTimer = new QueryTimer();
    @Nullable
    private Registries registries;
    @Nullable
    private SharedServerScopeStoreManager sharedServerScopeStoreManager;

    /**
     * Fills the freshly created registries with the core's built-in entries. Most calls get the
     * single registry they fill; the compilers, configuration stores and object converters get the
     * whole Registries object.
     */
    private static void __register(final Registries registries) {
        CoreArchivers.register(registries.getArchiverRegistry());
        CoreCompilers.register(registries);
        CoreConfigurationStores.register(registries);
        CoreDatabaseTraits.register(registries.getDatabaseTraitsRegistry());
        CoreDecoders.register(registries.getDecoderRegistry());
        CoreEncoders.register(registries.getEncoderRegistry());
        CoreFormatters.register(registries.getFormatterRegistry());
        CoreNamedLoggerConfigurations.register(registries.getLoggerConfigurationRegistry());
        CoreLogMarkers.register(registries.getLogMarkerRegistry());
        CoreObjectConverters.register(registries);
        CoreScopeAliases.register(registries.getScopeAliasRegistry());
        CoreSqlDialects.register(registries.getSqlDialectRegistry());
        CoreTags.register(registries.getTagRegistry());
        CoreTmlCheckers.register(registries.getTmlCheckerRegistry());
        CoreComparators.register(registries.getComparatorRegistry());
        CoreTsConfigurationVariableDefinitions.register(registries.getConfigurationVariableDefinitionRegistry());
        CoreTsObjectTypeAliases.register(registries.getTsObjectTypeAliasRegistry());
    }

}
