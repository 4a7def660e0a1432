/*
 * Holds log markers as registered services and exposes them as a map keyed by marker name, built
 * lazily and cached. Registering a marker also registers, depth-first, every marker it references.
 * Names already present are skipped, provided their references are equal. The synchronized methods
 * share the cache field, and _clearCaches resets it so the next read rebuilds the map.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class LogMarkerRegistry extends ServiceRegistry<TsLogMarker> {

    public LogMarkerRegistry(final BundleContext bundleContext) {
        super(TsLogMarker.class, bundleContext);
    }

    public ImmutableMap<String, TsLogMarker> getRegisteredLogMarkers() {
        return __getCache();
    }

    public void registerLogMarker(final TsLogMarker marker) {
        __registerLogMarkerRecursive(marker);
    }

    public void registerLogMarkers(final TsLogMarker... markers) {
        for (final TsLogMarker marker : markers) {
            __registerLogMarkerRecursive(marker);
        }
    }

    @Override
    protected synchronized void _clearCaches() {
        // Setting the cache to null makes the next __getCache call rebuild the map from
        // _getRegisteredServices.
        cache = null;
    }

    private synchronized ImmutableMap<String, TsLogMarker> __getCache() {
        if (cache != null) {
            return cache;
        }
        final ImmutableList<TsLogMarker> logMarkers = _getRegisteredServices();
        if (logMarkers.isEmpty()) {
            cache = ImmutableMap.of();
            return cache;
        }
        final ImmutableMap.Builder<String, TsLogMarker> cacheBuilder = ImmutableMap.builder();
        for (final TsLogMarker logMarker : logMarkers) {
            // ImmutableMap.Builder.build throws if two registered markers share a name.
            cacheBuilder.put(logMarker.getName(), logMarker);
        }
        cache = cacheBuilder.build();
        return cache;
    }

    private synchronized void __registerLogMarkerRecursive(final TsLogMarker marker) {
        final TsLogMarker registeredLogMarker = __getCache().get(marker.getName());
        if (registeredLogMarker != null) {
            // Only references are compared: a marker whose name is already cached with equal
            // references counts as already registered.
            if (!marker.getReferences().equals(registeredLogMarker.getReferences())) {
                throw new IllegalStateException("tried to re-registered log marker " + marker.getName() + " with different references");
            }
            return;
        }
        // A marker is registered before its references, which are then handled by the same name
        // check.
        _registerService(marker);
        for (final TsLogMarker markerReference : marker.getReferences()) {
            __registerLogMarkerRecursive(markerReference);
        }
    }

    /**
     * Null means the map has not been built since construction or the last _clearCaches.
     */
    @Nullable
    private ImmutableMap<String, TsLogMarker> cache = null;

}
