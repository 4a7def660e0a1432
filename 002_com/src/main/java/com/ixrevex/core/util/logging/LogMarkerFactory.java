/*
 * Implements SLF4J's marker factory, keeping one shared TsImmutableLogMarker per name in a
 * concurrent map. Detached markers are built fresh on each call and never stored.
 */
package com.ixrevex.core.util.logging;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.IMarkerFactory;
import org.slf4j.Marker;

public final class LogMarkerFactory implements IMarkerFactory {

    @Override
    public boolean detachMarker(final String name) {
        if (name == null) {
            return false;
        }
        // After a detach, the next getMarker for that name creates and stores a new instance,
        // distinct from the old one.
        return markers.remove(name) != null;
    }

    @Override
    public boolean exists(final String name) {
        if (name == null) {
            return false;
        }
        return markers.containsKey(name);
    }

    @Override
    public Marker getDetachedMarker(final String name) {
        // Each call returns a new marker, even for the same name.
        return new TsImmutableLogMarker(name, name);
    }

    @Override
    public Marker getMarker(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("marker name cannot be null");
        }
        // putIfAbsent settles a race. If another thread stored a marker first, that instance is
        // returned, so every caller shares one marker per name.
        Marker marker = markers.get(name);
        if (marker == null) {
            marker = new TsImmutableLogMarker(name, name);
            final Marker oldMarker = markers.putIfAbsent(name, marker);
            if (oldMarker != null) {
                marker = oldMarker;
            }
        }
        return marker;
    }

    private final ConcurrentMap<String, Marker> markers = new ConcurrentHashMap<String, Marker>();

}
