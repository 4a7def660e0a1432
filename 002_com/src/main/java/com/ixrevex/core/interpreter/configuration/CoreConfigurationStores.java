/*
 * Both stores are built with the same registries. The registry upper-cases names, so they are
 * found as JDBC and FILE in any letter case.
 */
package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.Registries;

/**
 * Registers the built-in configuration stores.
 */
public final class CoreConfigurationStores
{

    public static void  register(final Registries registries)
    {
        registries.getConfigurationStoreRegistry().registerConfigurationStore("JDBC", new JdbcConfigurationStore(registries));
        registries.getConfigurationStoreRegistry().registerConfigurationStore("File", new FileConfigurationStore(registries));
    }

    private CoreConfigurationStores()
    {
    }

}
