package com.ixrevex.core.util.logging;

/**
 * The logger name prefixes of the core bundle, with the markers NamedLoggerFactory also picks for
 * them.
 */
public final class CoreNamedLoggerConfigurations {

    public static void register(final NamedLoggerConfigurationRegistry registry) {
        registry.registerLoggerConfiguration("org.eclipse.jetty.", TsLogLevel.INFO, CoreLogMarkers.SERVER);
        registry.registerLoggerConfiguration("com.ixrevex.core.CoreBundleActivator", TsLogLevel.INFO, CoreLogMarkers.BUNDLE);
    }

    private CoreNamedLoggerConfigurations() {
    }

}
