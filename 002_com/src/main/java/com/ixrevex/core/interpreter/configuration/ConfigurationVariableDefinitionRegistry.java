/*
 * Keeps configuration variable definitions registered as services and returns them as an immutable
 * list that is cached after the first read. __getCache fills the cache lazily and _clearCaches
 * sets it back to null, so the next read fetches the registrations again; both methods synchronize
 * on the registry instance.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class ConfigurationVariableDefinitionRegistry extends ServiceRegistry<TsConfigurationVariableDefinition>
{

    public ConfigurationVariableDefinitionRegistry(final BundleContext bundleContext)
    {
        super(TsConfigurationVariableDefinition.class, bundleContext);
    }

    /**
     * Returns the {@link List} of all registered configuration variables.
     *
     * @return The list of registered configuration variables.
     */
    public ImmutableList<TsConfigurationVariableDefinition> getRegisteredConfigurationVariableDefinitions()
    {
        // Repeated calls return the same list instance until the cache is cleared.
        return __getCache();
    }

    public void                 registerConfigurationVariableDefinition(final TsConfigurationVariableDefinition configurationVariableDefinition)
    {
        super._registerService(configurationVariableDefinition);
    }

    @Override
    protected synchronized void _clearCaches()
    {
        cache = null;
    }

    private synchronized ImmutableList<TsConfigurationVariableDefinition>   __getCache()
    {
        if (cache != null)
            return cache;

        cache = _getRegisteredServices();

        return cache;
    }

    @Nullable
    private ImmutableList<TsConfigurationVariableDefinition>   cache = null;

}
