/*
 * Extends Registries and adds a lookup of the BackgroundRequestHandler OSGi service that
 * StlBundleActivator registers.
 */
package com.ixrevex.stl;

import com.ixrevex.core.Registries;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.stl.util.BackgroundRequestHandler;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class StlRegistries extends Registries {
    public static BackgroundRequestHandler getBackgroundRequestHandler(final Registries registries) {
        // The lookup uses the bundle context held by the given registries, so any bundle's
        // Registries can find the handler.
        final ServiceReference<BackgroundRequestHandler> serviceReference = registries.getBundleContext().getServiceReference(BackgroundRequestHandler.class);
        if (serviceReference == null) {
            // No reference means the handler service is not registered, for example before the STL
            // bundle has started.
            throw new IllegalStateException("data source cache is not available");
        }

        return registries.getBundleContext().getService(serviceReference);
    }

    // -----------------------------------------------------------------------------------------------------------------
    public StlRegistries(final BundleContext bundleContext) {
        // Builds a TsBootstrapConfiguration from the context when the caller has none.
        this(new TsBootstrapConfiguration(bundleContext), bundleContext);
    }

    public StlRegistries(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext) {
        super(bootstrapConfiguration, bundleContext);
    }
}
