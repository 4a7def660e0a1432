/*
 * Holds the registries that configuration stores need and converts a mutable configuration to and
 * from bytes, so subclasses only move bytes to and from their storage. Archiving converts the
 * configuration to an immutable map and writes it with the map archiver; unarchiving reads such a
 * map back, with the help of the registries, and loads it into the given configuration.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.archiver.ArchiveReader;
import com.ixrevex.core.archiver.ArchiveWriter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsImmutableMap;

public abstract class AbstractConfigurationStore implements ConfigurationStore
{

    protected AbstractConfigurationStore(final Registries registries)
    {
        // Registries must not be null; a null one throws NullPointerException here.
        this.registries = Preconditions.checkNotNull(registries);
    }

    protected final byte[]  _archiveConfiguration(final TsMutableConfiguration configuration)
    {
        @SuppressWarnings("resource")
        final ArchiveWriter archiveWriter = new ArchiveWriter();
        TsImmutableMap.getArchiverStatic().archive(configuration.to(TsImmutableMap.class), archiveWriter);
        return archiveWriter.flush();
    }

    protected final Registries  _getRegistries()
    {
        return registries;
    }

    @SuppressWarnings("unchecked")
    protected final void    _unarchiveConfiguration(final TsMutableConfiguration configuration,
                                                    final byte[] configurationBytes)
    {
        // Expects bytes in the form written by _archiveConfiguration; failures while reading reach
        // the caller.
        final var archiveReader = new ArchiveReader(configurationBytes, registries);
        final TsImmutableMap<TsObject, TsObject> map = (TsImmutableMap)TsImmutableMap.getArchiverStatic().unarchive(archiveReader);
        configuration.load(map);
    }

    private final Registries    registries;

}
