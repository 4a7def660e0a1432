/*
 * Stand-in for the WinRun4J Windows service host's INI type (see Service). The real host reads its
 * launcher .ini file natively; this stand-in reads the values from system properties of the same
 * name, so that "-DMainService:class=..." plays the part of the ini entry "MainService:class".
 */
package org.ixriro.winrun4j;

/**
 * Values of the service host's ini file.
 */
public final class INI {

    /**
     * The value of an ini key such as "MainService:class", or null when it is not set.
     */
    public static String getProperty(final String key) {
        return System.getProperty(key);
    }

    private INI() {
    }
}
