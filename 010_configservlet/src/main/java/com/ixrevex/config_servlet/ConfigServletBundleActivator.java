/*
 * Starts and stops the configuration web app in the OSGi bundle. On start the activator publishes
 * itself as the single instance that ConfigServlet reads its registries from. It then builds a
 * context that maps ConfigServlet to every path, copies the bundle's .taf pages into the data area
 * as base resource, and registers the context. Stop clears the instance so that a later start is
 * allowed.
 */
package com.ixrevex.config_servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.servlet.AbstractServletBundleActivator;
import com.ixrevex.servlet.HttpSessionListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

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
        // Throws IllegalStateException if start runs twice without a stop in between.
        Preconditions.checkState(instance == null);
        // Set before the context is built, so ConfigServlet's constructor finds this activator.
        instance = this;
        super._start(bootstrapConfiguration, bundleContext);

        final WebAppContext webAppContext = new WarlessWebAppContext(bootstrapConfiguration);
        webAppContext.addServlet(ConfigServlet.class, "/*");
        webAppContext.addEventListener(new HttpSessionListener());
        // Static content is served from this package's own directory inside the bundle, for
        // example com/ixrevex/config_servlet/. The core reads pages from files only and the
        // framework hands out bundle: URLs, so the pages are copied to the bundle's data area.
        final String packagePath = getClass().getPackage().getName().replace('.', '/');
        final File baseDirectory = bundleContext.getDataFile(packagePath);
        baseDirectory.mkdirs();
        // The false argument limits the copy to .taf entries directly in the package directory,
        // without subdirectories.
        for (final URL page : Collections.list(bundleContext.getBundle().findEntries(packagePath, "*.taf", false))) {
            try (final InputStream inputStream = page.openStream()) {
                // Each copy keeps the entry's file name and overwrites a copy left by an earlier
                // start.
                Files.copy(inputStream, new File(baseDirectory, new File(page.getPath()).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        webAppContext.setBaseResource(Resource.newResource(baseDirectory));
        // In Jetty an @-prefixed virtual host matches a connector by name, so this app answers
        // only on the connector named config.
        webAppContext.setVirtualHosts(new String[] {"@config"});

        _registerWebAppContext(bundleContext, webAppContext);
    }

    @Override
    protected void _stop() {
        instance = null;
        super._stop();
    }

    private static @Nullable ConfigServletBundleActivator instance = null;
}
