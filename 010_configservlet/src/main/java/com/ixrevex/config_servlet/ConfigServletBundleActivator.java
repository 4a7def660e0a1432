package com.ixrevex.config_servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.servlet.AbstractServletBundleActivator;
import com.ixrevex.servlet.HttpSessionListener;

import javax.annotation.Nullable;

import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.osgi.framework.BundleContext;

public final class ConfigServletBundleActivator extends AbstractServletBundleActivator {
    static ConfigServletBundleActivator getInstance() {
        return Preconditions.checkNotNull(instance);
    }

    @Override
    protected void _start(final TsBootstrapConfiguration bootstrapConfiguration,
                          final BundleContext bundleContext) throws Exception {
        // Only one activator may be live at a time; a second start without an intervening stop
        // fails here.
        Preconditions.checkState(instance == null);
        instance = this;
        super._start(bootstrapConfiguration, bundleContext);

        final WebAppContext webAppContext = new WarlessWebAppContext(bootstrapConfiguration);
        webAppContext.addServlet(ConfigServlet.class, "/*");
        webAppContext.addEventListener(new HttpSessionListener());
        // Static content is served from this package's own directory inside the bundle, for
        // example com/ixrevex/config_servlet/.
        webAppContext.setBaseResource(Resource.newResource(
                getClass().getResource('/' + getClass().getPackage().getName().replace('.', '/') + '/')));
        // The "@" form names a connector, so only requests arriving on the connector named config
        // reach this context.
        webAppContext.setVirtualHosts(new String[] {"@config"});

        _registerWebAppContext(bundleContext, webAppContext);
    }

    @Override
    protected void _stop() {
        // Cleared before the parent stop so a later start passes the single-instance check.
        instance = null;
        super._stop();
    }

    private static @Nullable ConfigServletBundleActivator instance = null;
}
