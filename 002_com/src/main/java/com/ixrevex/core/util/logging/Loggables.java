/*
 * Static helpers that render values for log output, dispatching on type. Loggable objects render
 * themselves for a level and marker, strings pass through unchanged, and anything else yields a
 * note naming its class. Collections and Optionals are rendered element by element, with optional
 * framing text.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.Optional;

import java.util.Iterator;

import org.slf4j.Marker;

public final class Loggables {

    public static String getLoggableString(final TsLogLevel level, final Marker marker, final String obj) {
        return obj;
    }

    /**
     * INFO and the UNKNOWN marker serve as the level and marker.
     */
    public static String toLoggableString(final Loggable obj) {
        return obj.toLoggableString(TsLogLevel.INFO, CoreLogMarkers.UNKNOWN);
    }

    /**
     * Example: [x, y] with ", ", "[" and "]" gives "[x, y]", while an empty collection gives an
     * empty string with no prefix or suffix.
     */
    public static String toLoggableString(final TsLogLevel level, final Marker marker, final Iterable<?> collection, final String separator, final String prefix, final String suffix) {
        final StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        final Iterator<?> i = collection.iterator();
        boolean empty = true;
        while (i.hasNext()) {
            empty = false;
            builder.append(Loggables.toLoggableString(level, marker, i.next()));
            if (i.hasNext()) {
                builder.append(separator);
            }
        }
        if (empty) {
            return "";
        } else {
            builder.append(suffix);
            return builder.toString();
        }
    }

    public static String toLoggableString(final TsLogLevel level, final Marker marker, final Loggable obj) {
        return obj.toLoggableString(level, marker);
    }

    /**
     * A null obj matches neither instanceof test and throws NullPointerException at getClass().
     */
    public static String toLoggableString(final TsLogLevel level, final Marker marker, final Object obj) {
        if (obj instanceof Loggable) {
            return toLoggableString(level, marker, (Loggable)obj);
        } else if (obj instanceof String) {
            return getLoggableString(level, marker, (String)obj);
        } else {
            return obj.getClass().getCanonicalName() + " doesn't implement Loggable";
        }
    }

    public static String toLoggableString(final TsLogLevel level, final Marker marker, final Optional<?> optionalObj) {
        return toLoggableString(level, marker, optionalObj, "", "");
    }

    public static String toLoggableString(final TsLogLevel level, final Marker marker, final Optional<?> optionalObj, final String prefix, final String suffix) {
        // An absent value yields an empty string, without the prefix or suffix.
        if (!optionalObj.isPresent()) {
            return "";
        }
        // The cast selects the Object overload, so the value goes through the type dispatch.
        return String.format("%s%s%s", prefix, toLoggableString(level, marker, (Object) optionalObj.get()), suffix);
    }

    //
    // Private constructor to prevent instantiation
    //

    private Loggables() {
    }

}
