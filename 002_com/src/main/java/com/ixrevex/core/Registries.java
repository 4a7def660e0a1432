/*
 * Gathers the platform's registries behind one object built from an OSGi bundle context. The
 * constructor creates each registry once, mostly from the bundle context, and keeps it in a final
 * field that a plain getter returns. Three services, the data source cache, the query timer and
 * the shared server scope store manager, are instead looked up in the framework's service registry
 * on every call, and fail with IllegalStateException when none is registered. The default
 * configuration is created last and receives this object, so it can reach every registry built
 * before it.
 */
package com.ixrevex.core;

import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.ArchiverRegistry;
import com.ixrevex.core.comparator.ComparatorRegistry;
import com.ixrevex.core.compiler.common.CompilerRegistry;
import com.ixrevex.core.compiler.tml.checker.TmlCheckerRegistry;
import com.ixrevex.core.converter.ObjectConverterRegistry;
import com.ixrevex.core.decoder.DecoderRegistry;
import com.ixrevex.core.encoder.EncoderRegistry;
import com.ixrevex.core.formatter.FormatterRegistry;
import com.ixrevex.core.interpreter.QueryTimer;
import com.ixrevex.core.interpreter.configuration.ConfigurationStoreRegistry;
import com.ixrevex.core.interpreter.configuration.ConfigurationVariableDefinitionRegistry;
import com.ixrevex.core.interpreter.configuration.TsDefaultConfiguration;
import com.ixrevex.core.interpreter.scope.ScopeAliasRegistry;
import com.ixrevex.core.lang.TsObjectTypeAliasRegistry;
import com.ixrevex.core.lang.tml.CompiledTmlPropertyGetterRegistry;
import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.core.server.scope.SharedServerScopeStoreManager;
import com.ixrevex.core.sql.DataSourceCache;
import com.ixrevex.core.sql.DatabaseTraitsRegistry;
import com.ixrevex.core.sql.generator.SqlDialectRegistry;
import com.ixrevex.core.util.logging.AppenderRegistry;
import com.ixrevex.core.util.logging.LogMarkerRegistry;
import com.ixrevex.core.util.logging.NamedLoggerConfigurationRegistry;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class Registries {
    
    /**
     * Builds the bootstrap configuration from the same bundle context and delegates, so both
     * arguments come from one source.
     */
    public Registries(final BundleContext bundleContext) {
        this(new TsBootstrapConfiguration(bundleContext), bundleContext);
    }
    
    /**
     * Order matters at both ends: the context is checked before any registry receives it, and the
     * default configuration is built only after every other field has been assigned.
     */
    public Registries(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext) {
        // Guava's checkNotNull throws NullPointerException on a null context, so no registry is
        // created with one.
        this.bundleContext = Preconditions.checkNotNull(bundleContext);
        
        archiverRegistry = new ArchiverRegistry(bundleContext);
        // The only registry built from the bootstrap configuration instead of the bundle context.
        appenderRegistry = new AppenderRegistry(bootstrapConfiguration);
        this.bootstrapConfiguration = Preconditions.checkNotNull(bootstrapConfiguration);
        comparatorRegistry = new ComparatorRegistry(bundleContext);
        compiledTmlSubscriptGetterRegistry = new CompiledTmlPropertyGetterRegistry(bundleContext);
        compilerRegistry = new CompilerRegistry(bundleContext);
        configurationStoreRegistry = new ConfigurationStoreRegistry(bundleContext);
        configurationVariableDefinitionRegistry =
                new ConfigurationVariableDefinitionRegistry(bundleContext);
        databaseTraitsRegistry = new DatabaseTraitsRegistry(bundleContext);
        decoderRegistry = new DecoderRegistry(bundleContext);
        encoderRegistry = new EncoderRegistry(bundleContext);
        formatterRegistry = new FormatterRegistry(bundleContext);
        namedLoggerConfigurationRegistry =
                new NamedLoggerConfigurationRegistry(bundleContext);
        logMarkerRegistry = new LogMarkerRegistry(bundleContext);
        objectConverterRegistry = new ObjectConverterRegistry(bundleContext);
        scopeAliasRegistry = new ScopeAliasRegistry(bundleContext);
        sqlDialectRegistry = new SqlDialectRegistry(bundleContext);
        tagRegistry = new TagRegistry(bundleContext);
        tmlCheckerRegistry = new TmlCheckerRegistry(bundleContext);
        tsObjectTypeAliasRegistry = new TsObjectTypeAliasRegistry(bundleContext);
        // Passes this object while the constructor is still running; every other field is already
        // assigned at this point, so registry getters called from TsDefaultConfiguration return
        // built registries, but getDefaultConfiguration still returns null until this line
        // completes.
        defaultConfiguration = new TsDefaultConfiguration(this);
    }
    
    public final AppenderRegistry getAppenderRegistry() {
        return this.appenderRegistry;
    }
    
    public final ArchiverRegistry getArchiverRegistry() {
        return this.archiverRegistry;
    }
    
    /**
     * The same bootstrap configuration the appender registry was built from.
     */
    public final TsBootstrapConfiguration getBootstrapConfiguration() {
        return this.bootstrapConfiguration;
    }
    
    /**
     * The context that the registries and the three service getters all use.
     */
    public final BundleContext getBundleContext() {
        return this.bundleContext;
    }
    
    public final ComparatorRegistry getComparatorRegistry() {
        return this.comparatorRegistry;
    }
    
    public CompiledTmlPropertyGetterRegistry getCompiledTmlSubscriptGetterRegistry() {
        return this.compiledTmlSubscriptGetterRegistry;
    }
    
    public final CompilerRegistry getCompilerRegistry() {
        return this.compilerRegistry;
    }
    
    public final ConfigurationStoreRegistry getConfigurationStoreRegistry() {
        return this.configurationStoreRegistry;
    }
    
    public final ConfigurationVariableDefinitionRegistry getConfigurationVariableDefinitionRegistry() {
        return this.configurationVariableDefinitionRegistry;
    }
    
    public final DatabaseTraitsRegistry getDatabaseTraitsRegistry() {
        return this.databaseTraitsRegistry;
    }
    
    /**
     * Resolves the service afresh on each call instead of caching it, so the result follows
     * registrations that change after construction. With several registrations,
     * getServiceReference picks one by the framework's ranking rules, and getService can still
     * return null if the service is unregistered between the two calls.
     */
    public final DataSourceCache getDataSourceCache() {
        final ServiceReference<DataSourceCache> dataSourceCacheServiceReference =
                this.bundleContext.getServiceReference(DataSourceCache.class);
        if (dataSourceCacheServiceReference == null)
            throw new IllegalStateException("data source cache is not available");
        else
            return this.bundleContext.getService(dataSourceCacheServiceReference);
    }
    
    public final DecoderRegistry getDecoderRegistry() {
        return this.decoderRegistry;
    }
    
    /**
     * The configuration created last in the constructor, with this object as its argument.
     */
    public TsDefaultConfiguration getDefaultConfiguration() {
        return this.defaultConfiguration;
    }
    
    public final EncoderRegistry getEncoderRegistry() {
        return this.encoderRegistry;
    }
    
    public final FormatterRegistry getFormatterRegistry() {
        return this.formatterRegistry;
    }
    
    public final NamedLoggerConfigurationRegistry getLoggerConfigurationRegistry() {
        return this.namedLoggerConfigurationRegistry;
    }
    
    public final LogMarkerRegistry getLogMarkerRegistry() {
        return this.logMarkerRegistry;
    }
    
    public final ObjectConverterRegistry getObjectConverterRegistry() {
        return this.objectConverterRegistry;
    }
    
    /**
     * Same per-call lookup as getDataSourceCache, here for the query timer, with its own exception
     * message.
     */
    public final QueryTimer getQueryTimer() {
        final ServiceReference<QueryTimer> queryTimerServiceReference =
                this.bundleContext.getServiceReference(QueryTimer.class);
        if (queryTimerServiceReference == null)
            throw new IllegalStateException("query timer is not available");
        else
            return this.bundleContext.getService(queryTimerServiceReference);
    }
    
    public final ScopeAliasRegistry getScopeAliasRegistry() {
        return this.scopeAliasRegistry;
    }
    
    /**
     * Same per-call lookup and failure as the other two service getters.
     */
    public final SharedServerScopeStoreManager getSharedServerScopeStoreManager() {
        final ServiceReference<SharedServerScopeStoreManager> scopeStoreCacheServiceReference =
                this.bundleContext.getServiceReference(SharedServerScopeStoreManager.class);
        if (scopeStoreCacheServiceReference == null)
            throw new IllegalStateException("domain scope store cache is not available");
        else
            return this.bundleContext.getService(scopeStoreCacheServiceReference);
    }
    
    public SqlDialectRegistry getSqlDialectRegistry() {
        return sqlDialectRegistry;
    }
    
    public final TagRegistry getTagRegistry() {
        return this.tagRegistry;
    }
    
    public final TmlCheckerRegistry getTmlCheckerRegistry() {
        return this.tmlCheckerRegistry;
    }
    
    public final TsObjectTypeAliasRegistry getTsObjectTypeAliasRegistry() {
        return this.tsObjectTypeAliasRegistry;
    }
    
    /**
     * All fields are final and set once in the constructor, and none is ever reassigned; only the
     * three service getters consult the framework after construction.
     */
    private final AppenderRegistry appenderRegistry;
    private final ArchiverRegistry archiverRegistry;
    private final TsBootstrapConfiguration bootstrapConfiguration;
    private final BundleContext bundleContext;
    private final ComparatorRegistry comparatorRegistry;
    private final CompiledTmlPropertyGetterRegistry compiledTmlSubscriptGetterRegistry;
    private final CompilerRegistry compilerRegistry;
    private final ConfigurationStoreRegistry configurationStoreRegistry;
    private final ConfigurationVariableDefinitionRegistry configurationVariableDefinitionRegistry;
    private final DatabaseTraitsRegistry databaseTraitsRegistry;
    private final DecoderRegistry decoderRegistry;
    private final TsDefaultConfiguration defaultConfiguration;
    private final EncoderRegistry encoderRegistry;
    private final FormatterRegistry formatterRegistry;
    private final NamedLoggerConfigurationRegistry namedLoggerConfigurationRegistry;
    private final LogMarkerRegistry logMarkerRegistry;
    private final ObjectConverterRegistry objectConverterRegistry;
    private final ScopeAliasRegistry scopeAliasRegistry;
    private final SqlDialectRegistry sqlDialectRegistry;
    private final TagRegistry tagRegistry;
    private final TmlCheckerRegistry tmlCheckerRegistry;
    private final TsObjectTypeAliasRegistry tsObjectTypeAliasRegistry;
}
