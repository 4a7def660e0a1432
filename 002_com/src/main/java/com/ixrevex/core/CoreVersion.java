/*
 * Supplies the core version, read from a properties resource on the classpath on first request and
 * then cached for the life of the class. The synchronized getter does the read only once, so later
 * callers all share one instance.
 */
package com.ixrevex.core;

import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.server.TsBootstrapConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class CoreVersion {
    
    public static synchronized Version getInstance() {
        if (instance == null)
            instance = __readCoreVersion();
        return instance;
    }
    
    private static Version __readCoreVersion() {
        try (
            InputStream in = TsBootstrapConfiguration.class.getResourceAsStream("/com/ixrevex/core/version.properties");
        ) {
            if (in != null) {
                final Properties props = new Properties();
                props.load(in);
                final String version = props.getProperty("version");
                if (version != null)
                    return Version.parse(version);
            }
        } catch (IOException | TsIllegalArgumentException e) {
            // Swallow the exception.
        }
        // Reached when the resource or its version key is absent, or when one of the caught
        // exceptions was thrown; the result equals Version.ZERO.
        return new Version(0);
    }
    
    private static Version instance = null;
    
}
