/*
 * Base for servlet bundle activators. _start captures the bootstrap configuration and bundle
 * context and builds a Registries from them, and _stop clears all three. The getters return these
 * values only between those calls and throw NullPointerException at any other time. Two static
 * helpers serve Jetty web applications: one builds the URI of the defaults descriptor under the
 * Jetty home directory, and one publishes a WebAppContext as an OSGi service with fixed
 * resource-path and context-path properties.
 */
package com.ixrevex.servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.server.TsBootstrapConfiguration;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.annotation.Nullable;

import org.eclipse.jetty.webapp.WebAppContext;
import org.osgi.framework.BundleContext;

public abstract class AbstractServletBundleActivator extends AbstractBundleActivator {
	@Nullable
	private BundleContext bundleContext;

	@Nullable
	private TsBootstrapConfiguration bootstrapConfiguration;

	@Nullable
	private Registries registries;

	protected final static class WarlessWebAppContext extends WebAppContext {
		/**
		 * Ignores the WAR path, so WebAppContext never tries to unpack a WAR file.
		 */
		public void setWar(String war) { }

		public WarlessWebAppContext(final TsBootstrapConfiguration bootstrapConfiguration) {
			super();
			setDefaultsDescriptor(_getDefaultsDescriptor(bootstrapConfiguration));
		}
	};

	protected static String _getDefaultsDescriptor(final TsBootstrapConfiguration bootstrapConfiguration) {
		// Builds a file URI from the Jetty home directory, so a Jetty home of /opt/jetty gives
		// file:/opt/jetty/etc/webdefault.xml.
		return new File(new File(bootstrapConfiguration.getJettyHomeDirectoryPath(), "etc"), "webdefault.xml").toURI().toString();
	}

	protected static void _registerWebAppContext(final BundleContext bundleContext, final WebAppContext webAppContext) {
		final Dictionary<String, String> properties = new Hashtable<String, String>();
		// The service is registered under the WebAppContext class name. Its properties set the WAR
		// resource path to the current directory and mount the application at the root context
		// path.
		properties.put("Jetty-WarResourcePath", ".");
		properties.put("Web-ContextPath", "/");

		bundleContext.registerService(WebAppContext.class.getName(), webAppContext, properties);
	}

	public final TsBootstrapConfiguration getBootstrapConfiguration() {
		return Preconditions.checkNotNull(bootstrapConfiguration);
	}

	public final BundleContext getBundleContext() {
		return Preconditions.checkNotNull(bundleContext);
	}

	public final Registries getRegistries() {
		return Preconditions.checkNotNull(registries);
	}

	protected void _start(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext) throws Exception {
		this.bootstrapConfiguration = Preconditions.checkNotNull(bootstrapConfiguration);
		this.bundleContext = Preconditions.checkNotNull(bundleContext);
		this.registries = new Registries(bootstrapConfiguration, bundleContext);
	}

	protected void _stop() {
		bootstrapConfiguration = null;
		bundleContext = null;
		registries = null;
	}
};
