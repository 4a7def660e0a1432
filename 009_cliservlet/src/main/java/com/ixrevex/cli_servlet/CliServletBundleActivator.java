/*
 * Starting the bundle records this activator as the one shared instance. It then builds a web app
 * context that maps every path to CliServlet, takes its base resource from this package's
 * classpath directory, and limits it to the "@cli" virtual host before registering it. Stopping
 * clears the instance, so CliServlet can only be constructed between start and stop.
 */
package com.ixrevex.cli_servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.servlet.AbstractServletBundleActivator;

import javax.annotation.Nullable;

import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.webapp.WebAppContext;
import org.osgi.framework.BundleContext;

@SuppressWarnings("WeakerAccess")
public final class CliServletBundleActivator extends AbstractServletBundleActivator {
    @Nullable
    private static CliServletBundleActivator instance = null;

    static CliServletBundleActivator getInstance() {
        return Preconditions.checkNotNull(instance);
    }

    @Override
    protected void _start(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext) throws Exception {
        // A second start without a stop in between fails here, before any state changes.
        Preconditions.checkState(instance == null);
        instance = this;
        super._start(bootstrapConfiguration, bundleContext);

        final WebAppContext webAppContext = new WarlessWebAppContext(bootstrapConfiguration);
        webAppContext.addServlet(CliServlet.class, "/*");
        // For package com.ixrevex.cli_servlet the path becomes "/com/ixrevex/cli_servlet/".
        webAppContext.setBaseResource(Resource.newResource(this.getClass().getResource('/' + this.getClass().getPackage().getName().replace('.', '/') + '/')));
        webAppContext.setVirtualHosts(new String[]{"@cli"});
        _registerWebAppContext(bundleContext, webAppContext);
    }

    @Override
    protected void _stop() {
        instance = null;
        super._stop();
    }
}
