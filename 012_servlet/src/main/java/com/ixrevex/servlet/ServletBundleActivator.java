/*
 * Starts the servlet bundle by recording itself as the single instance, running the base setup,
 * registering the servlet log markers, and choosing deployment or development mode. It then reads
 * every .xml file in the Jetty home contexts directory, in name order, and builds a
 * CustomWebAppContext from each. Each context is published as an OSGi service, with the chosen
 * mode passed as the deploymentMode init parameter that Servlet.init reads. A file that cannot be
 * parsed or turned into a context is logged and skipped, and the remaining files are still
 * processed.
 */
package com.ixrevex.servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.server.TsBootstrapConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.osgi.framework.BundleContext;
import org.xml.sax.SAXException;

public final class ServletBundleActivator extends AbstractServletBundleActivator {
	/**
	 * Applies the context XML configuration before Jetty's own configuration
	 * and restricts the configuration classes to web.xml processing.
	 */
	public final static class CustomWebAppContext extends WebAppContext {
		private final XmlConfiguration contextXmlConfiguration;

		public CustomWebAppContext(final XmlConfiguration contextXmlConfiguration) throws Exception {
			super();

			this.contextXmlConfiguration = Preconditions.checkNotNull(contextXmlConfiguration);
		}

		@Override
		public void configure() throws Exception {
			super.configure();
		}

		@Override
		public void preConfigure() throws Exception {
			// The context XML is applied to this object before Jetty's own pre-configuration, so
			// its settings are already in place when that step runs.
			contextXmlConfiguration.configure(this);
			super.preConfigure();
		}

		@Override
		public void setConfigurationClasses(final String[] configurations) {
			// Whatever list of configuration classes is requested, only web.xml processing is
			// configured.
			super.setConfigurationClasses(new String[] { WebXmlConfiguration.class.getCanonicalName() });
		}
	};

	@Nullable
	private static ServletBundleActivator instance = null;

	static ServletBundleActivator getInstance() {
		return Preconditions.checkNotNull(instance);
	}

	@Override
	protected void _start(TsBootstrapConfiguration bootstrapConfiguration, BundleContext bundleContext) throws Exception {
		// A second start before _stop clears the instance fails with IllegalStateException.
		Preconditions.checkState(instance == null);
		instance = this;
		super._start(bootstrapConfiguration, bundleContext);

		final Registries registries = new Registries(bootstrapConfiguration, bundleContext);
		ServletLogMarkers.register(registries.getLogMarkerRegistry());

		boolean deploymentMode;
		// Deployment mode needs both the configured flag (absent counts as false) and a passing
		// license check. A failed check falls back to development mode instead of stopping the
		// bundle.
		if (((TsBoolean) bootstrapConfiguration.getDeploymentMode().or(TsBoolean.FALSE)).asBoolean()) {
			try {
				_checkLicense(bootstrapConfiguration, bundleContext);
				_getLogger().info("servlet starting in deployment mode");
				deploymentMode = true;
			} catch (final AbstractBundleActivator.LicenseCheckException e) {
				_getLogger().info("servlet starting in development mode: {}", e.getMessage());
				deploymentMode = false;
			}
		} else {
			deploymentMode = false;
		}

		final File contextsDirectoryPath = new File(bootstrapConfiguration.getJettyHomeDirectoryPath(), "contexts");
		final File[] contextFilePaths = contextsDirectoryPath.listFiles();
		// listFiles returns null when the directory is missing or unreadable. In that case, or
		// when the directory is empty, startup ends with no web application registered.
		if (contextFilePaths == null) {
			_getLogger().error("unable to list contexts directory {}", contextsDirectoryPath);
			return;
		} 
		if (contextFilePaths.length == 0) {
			_getLogger().error("contexts directory {} is empty", contextsDirectoryPath);
			return;
		}

		// Sorting by name fixes the registration order. String comparison is case-sensitive, so
		// B.xml comes before a.xml.
		Arrays.sort(contextFilePaths, new Comparator<File>() {
			@Override
			public int compare(File o1, File o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		for (final File contextFilePath : contextFilePaths) {
			// Extension matching ignores case: site.XML is loaded, while site.xml.bak has the
			// extension bak and is skipped.
			if (!FilenameUtils.getExtension(contextFilePath.getName()).equalsIgnoreCase("xml")) {
				_getLogger().info("ignoring non-.xml file {} in contexts directory", contextFilePath);
				continue;
			}

			final XmlConfiguration contextXmlConfiguration;
			try {
				contextXmlConfiguration = new XmlConfiguration(contextFilePath.toURI().toURL());
			} catch (final SAXException | IOException e) {
				_getLogger().error("error reading XML configuration {}: ", contextFilePath, e);
				continue;
			}

			final WebAppContext webAppContext;
			try {
				webAppContext = new CustomWebAppContext(contextXmlConfiguration);
			} catch (final Exception e) {
				_getLogger().error("error setting up web app context {}: ", contextFilePath, e);
				continue;
			}

			webAppContext.setDefaultsDescriptor(_getDefaultsDescriptor(bootstrapConfiguration));
			webAppContext.setInitParameter("deploymentMode",Boolean.toString(deploymentMode));
			// In Jetty, a virtual host entry that starts with @ limits the context to the
			// connector with that name, here public.
			webAppContext.setVirtualHosts(new String[] { "@public" });

			_registerWebAppContext(bundleContext, webAppContext);
		}
	}

	@Override
	protected void _stop() {
		instance = null;
		super._stop();
	}
};
