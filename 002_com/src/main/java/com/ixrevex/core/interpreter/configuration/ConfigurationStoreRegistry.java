package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

/**
 * Looks up configuration stores by name, without regard to case, through a cache rebuilt after any
 * registration change.
 */
public final class ConfigurationStoreRegistry extends ServiceRegistry<ConfigurationStoreRegistry.ConfigurationStoreRegistration>
{

    /**
     * A data class that holds a registered configuration store, which is the instance of <code>{@link ConfigurationStore}</code> and its name.
     */
    public static final class ConfigurationStoreRegistration
    {

        private ConfigurationStoreRegistration(final String name,
                                               final ConfigurationStore configurationStore)
        {
            this.configurationStore = Preconditions.checkNotNull(configurationStore);
            this.name = Preconditions.checkNotNull(name);
        }

        public ConfigurationStore   getConfigurationStore()
        {
            return configurationStore;
        }

        public String               getName()
        {
            return name;
        }

        private final ConfigurationStore configurationStore;
        private final String name;

    }



    public ConfigurationStoreRegistry(final BundleContext bundleContext)
    {
        super(ConfigurationStoreRegistration.class, bundleContext);
    }

    /**
     * Returns a registered configuration store as per the given name.
     *
     * @param name A name that is case-insensitive.
     * @return The configuration store registered as per the given name.
     * @throws NoSuchConfigurationStoreException If the requested configuration store does not exist.
     */
    public ConfigurationStore           getConfigurationStore(final String name)
                                                            throws NoSuchConfigurationStoreException
    {
        // Names are stored in upper case at registration, so the lookup key is upper-cased to
        // match.
        final var result = __getCache().get(name.toUpperCase());

        if (result != null)
            return result;
        else
            throw new NoSuchConfigurationStoreException();
    }
    
    public void                         registerConfigurationStore(final String name,
                                                                   final ConfigurationStore configurationStore)
    {
        // Upper-cases the name so that lookups ignore case. Two names differing only in case
        // collide, and building the cache then fails on the duplicate key.
        _registerService(new ConfigurationStoreRegistration(name.toUpperCase(), configurationStore));
    }

    @Override
    protected synchronized void         _clearCaches()
    {
        // Dropping the cache forces the next lookup to rebuild it from the current registrations.
        cache = null;
    }

    /**
     * Synchronized together with _clearCaches so that a rebuild cannot race with invalidation.
     */
    private synchronized ImmutableMap<String, ConfigurationStore>   __getCache()
    {
        if (cache != null)
            return cache;

        final var registrations = _getRegisteredServices();

        if (registrations.isEmpty())
        {
            cache = ImmutableMap.of();
            return cache;
        }

        final var builder = ImmutableMap.<String, ConfigurationStore> builder();

        for (final var registration : registrations)
            builder.put(registration.getName(), registration.getConfigurationStore());

        cache = builder.build();

        return cache;
    }

    /**
     * Registered configuration stores by their upper-case name.
     */
    @Nullable
    private ImmutableMap<String, ConfigurationStore>    cache = null;

}
