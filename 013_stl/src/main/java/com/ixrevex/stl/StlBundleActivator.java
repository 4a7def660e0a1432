/*
 * Starts and stops the STL bundle in OSGi. On start it first keeps the BundleContext in a static
 * field that getBundleContext serves. It then builds one Registries from the bootstrap
 * configuration and passes that registry set to each STL register method. Last, it publishes a
 * BackgroundRequestHandler as an OSGi service. On stop it clears the static field.
 */
package com.ixrevex.stl;

import com.google.common.base.Preconditions;
import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.stl.archiver.StlArchivers;
import com.ixrevex.stl.converter.StlObjectConverters;
import com.ixrevex.stl.tag.StlTags;
import com.ixrevex.stl.util.BackgroundRequestHandler;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;

public final class StlBundleActivator extends AbstractBundleActivator {

    public static BundleContext getBundleContext() {
        // Guava's checkNotNull throws NullPointerException while the field is null, which is
        // before _start runs and after _stop has run.
        return Preconditions.checkNotNull(StlBundleActivator.bundleContext);
    }

    // -----------------------------------------------------------------------------------------------------------------
    protected void _start(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext) throws Exception {
        // The context is stored before the registrations below, so getBundleContext already
        // succeeds while they run.
        StlBundleActivator.bundleContext = bundleContext;

        // All register calls below share this one Registries instance, and the background handler
        // is built from the same instance.
        final Registries registries = new Registries(bootstrapConfiguration, bundleContext);

        StlArchivers.register(registries.getArchiverRegistry());
        StlCompiledTmlPropertyGetters.register(registries.getCompiledTmlSubscriptGetterRegistry());
        StlObjectConverters.register(registries.getObjectConverterRegistry());
        StlLogMarkers.register(registries.getLogMarkerRegistry());
        StlTags.register(registries.getTagRegistry());
        StlTsObjectTypeAliases.register(registries.getTsObjectTypeAliasRegistry());

        // The handler is registered under its class with an empty property table;
        // StlRegistries.getBackgroundRequestHandler finds it by that class.
        bundleContext.registerService(BackgroundRequestHandler.class, new BackgroundRequestHandler(registries), new Hashtable<String, Object>());
    }

    protected void _stop() throws Exception {
        // Once this is null, later calls to getBundleContext fail until the bundle starts again.
        StlBundleActivator.bundleContext = null;
    }

    // -----------------------------------------------------------------------------------------------------------------
    private static BundleContext bundleContext = null;
}
