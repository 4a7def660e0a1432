package com.ixrevex.core.util.logging;

import org.slf4j.Marker;

public interface Loggable {

    //
    // Methods to produce loggable strings
    //
    
    default String toLoggableString(final TsLogLevel level, final Marker marker) {
        // By default the level and marker are ignored.
        return toString();
    }

}
