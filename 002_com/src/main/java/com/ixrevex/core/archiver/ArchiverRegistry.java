/*
 * Looks up archivers by numeric id, building an immutable id-to-archiver map from the registered
 * services on the first lookup and rebuilding it after _clearCaches discards it. Lookups, cache
 * filling and clearing all hold the instance lock, so a lookup never sees a partly built map.
 */
package com.ixrevex.core.archiver;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class ArchiverRegistry extends ServiceRegistry<Archiver> {

    public ArchiverRegistry(final BundleContext bundleContext) {
        super(Archiver.class, bundleContext);
    }

    public synchronized Archiver getArchiverById(final int id) throws NoSuchArchiverException {
        __fillCaches();
        final Archiver archiver = idToArchiverCache.get(id);
        if (archiver != null) {
            return archiver;
        }
        throw new NoSuchArchiverException(String.format("unknown id '%d'", id));
    }

    public void registerArchiver(final Archiver archiver) {
        _registerService(archiver);
    }

    @Override
    protected synchronized void _clearCaches() {
        idToArchiverCache = null;
    }

    private synchronized void __fillCaches() {
        if (idToArchiverCache != null) {
            return;
        }

        final ImmutableList<Archiver> archivers = _getRegisteredServices();
        if (archivers.isEmpty()) {
            idToArchiverCache = ImmutableMap.of();
            return;
        }

        final ImmutableMap.Builder<Integer, Archiver> idToArchiverCacheBuilder = ImmutableMap.builder();
        for (final Archiver archiver : archivers) {
            // ImmutableMap.Builder rejects duplicate keys at build time, so two registered
            // archivers with the same id make every lookup throw IllegalArgumentException while
            // the cache stays empty.
            idToArchiverCacheBuilder.put(archiver.getId(), archiver);
        }
        idToArchiverCache = idToArchiverCacheBuilder.build();
    }

    @Nullable private ImmutableMap<Integer, Archiver> idToArchiverCache = null;

}
