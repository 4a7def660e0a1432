package com.ixrevex.terascribe;

import com.ixrevex.core.CoreBundleActivator;
import com.ixrevex.core.Registries;
import com.ixrevex.sal.SalBundleActivator;
import com.ixrevex.stl.StlBundleActivator;
import com.ixrevex.taf.TafBundleActivator;
import com.ixrevex.terascribe.model.tml.TeraScribeTmlChecker;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * What TeraScribeBundleActivator._start sets up past the licence check, for the tests: an OSGi
 * framework with the activators of the IDE's installation (core, taf, stl, sal) started on its
 * system bundle, so that what the IDE writes compiles as on the server; the registries with the
 * TML checker registered, and an application home (user.home) with the user's theme.xml. AWT is
 * headless unless a display is set (DISPLAY, e.g. under Xvfb).
 */
public final class IdeTestFramework {

	private static Registries registries;

	private IdeTestFramework() {
	}

	public static synchronized Registries setUp() throws Exception {
		if (registries == null) {
			final Path home = Files.createTempDirectory("terascribe-home");
			final Path appHome = Files.createDirectories(home.resolve("Tronics Software").resolve("Witango Studio 6"));
			try (InputStream theme = IdeTestFramework.class.getResourceAsStream("/com/ixrevex/terascribe/default-theme.xml")) {
				Files.copy(theme, appHome.resolve("theme.xml"));
			}
			System.setProperty("user.home", home.toString());

			final Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, home.resolve("felix").toString(),
					Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT,
					"BootstrapConfiguration.homeDirectoryPath", home.toString()));
			felix.start();
			final BundleContext bundleContext = felix.getBundleContext();
			new CoreBundleActivator().start(bundleContext);
			new TafBundleActivator().start(bundleContext);
			new StlBundleActivator().start(bundleContext);
			new SalBundleActivator().start(bundleContext);
			registries = new Registries(bundleContext);
			registries.getTmlCheckerRegistry().registerTmlChecker(new TeraScribeTmlChecker());
			set("bundleContext", bundleContext);
			set("registries", registries);
		}
		return registries;
	}

	private static void set(final String name, final Object value) throws ReflectiveOperationException {
		final Field field = TeraScribeBundleActivator.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
