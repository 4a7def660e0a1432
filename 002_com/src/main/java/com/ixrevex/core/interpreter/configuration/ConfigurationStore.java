package com.ixrevex.core.interpreter.configuration;

import org.slf4j.Logger;

/**
 * A {@link ConfigurationStore} loads and saves a Ixrevex {@link TsMutableConfiguration} to some location, such as a database or a file system.
 */
public interface ConfigurationStore
{

    /**
     * The key selects which stored configuration to load into the given object.
     */
    public void loadConfiguration(final TsMutableConfiguration configuration,
                                  final String key,
                                  final Logger logger);

    public void saveConfiguration(final TsMutableConfiguration configuration,
                                  final String key,
                                  final Logger logger);

}
