/*
 * Starts the TeraScribe bundle. It checks the license, builds the registries and makes sure only
 * one licensed instance runs, then publishes the application. It exits when another instance takes
 * over or the license check fails. Results are kept in static fields that the static getters hand
 * to the rest of the program.
 */
package com.ixrevex.terascribe;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.activation.ActivationResponse;
import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.CoreVersion;
import com.ixrevex.core.Registries;
import com.ixrevex.core.Version;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.terascribe.model.tml.TeraScribeTmlChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.BundleContext;

public final class TeraScribeBundleActivator extends AbstractBundleActivator {
	
	/**
	 * License outcome as seen by the rest of the program. The message comes from the activation
	 * response, the check failure or the debugger fallback.
	 */
	public static final class License {
		
		public String getMessage() {
			return this.message;
		}
		
		public String getOwner() {
			return this.owner;
		}
		
		/**
		 * Formats the core version as major.minor.maintenance; for example, 2, 1 and 0 give
		 * "2.1.0".
		 */
		public String getVersion() {
			final Version version = CoreVersion.getInstance();
			return String.format("%d.%d.%d", version.getMajorVersion(), version.getMinorVersion(), version.getMaintenanceVersion());
		}
		
		public boolean isLicensed() {
			return this.licensed;
		}
		
		private License(final boolean licensed, final String message) {
			this.licensed = licensed;
			this.message = Preconditions.checkNotNull(message);
		}

		private License(final AbstractBundleActivator.LicenseCheckException ex) {
			this(false, ex.getMessage());
		}
		
		private License(final ActivationResponse activationResponse, final BundleContext bundleContext) { 
			// Was this bundle listed in the licensed packages of the response? If so, it's been activated.
			this(activationResponse.getLicensedPackages().contains(TeraScribeBundleActivator._getBundleName(bundleContext.getBundle())), activationResponse.getMessage());
		}
		
		private final String owner = "Owner";
		private final boolean licensed;
		private final String message;
		
	} // end License
	
	// ---- promises about bundle activation and continuing service ----
	
	public static BundleContext getBundleContext() {
		// Each getter throws NullPointerException while its field is unset: before _start sets it
		// and, for registries, after _stop.
		return Preconditions.checkNotNull(bundleContext);
	}
	
	public static License getLicense() {
		return Preconditions.checkNotNull(license);
	}
	
	public static Registries getRegistries() {
		return Preconditions.checkNotNull(registries);
	}
	
	// ---- protected API ----
	
	@Override protected void _start(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext) {
		TeraScribeBundleActivator.bundleContext = bundleContext;
		try {
			final ActivationResponse activationResponse = _checkLicense(bootstrapConfiguration, bundleContext);
			TeraScribeBundleActivator.license = new License(activationResponse, bundleContext);
		} catch (final LicenseCheckException ex) {
			// A failed check under a debugger still yields a licensed License with the message
			// "debugging", so startup continues.
			if (RuntimeUtils.runningUnderDebugger())
				TeraScribeBundleActivator.license = new License(true, "debugging");
			else
				TeraScribeBundleActivator.license = new License(ex);
		}
		// Must be assigned before the next line, because getRegistries throws while the field is
		// null.
		TeraScribeBundleActivator.registries = new Registries(bootstrapConfiguration, bundleContext);
		TeraScribeBundleActivator.getRegistries().getTmlCheckerRegistry().registerTmlChecker(new TeraScribeTmlChecker());
		final Optional<String> openOnLaunchFile = Optional.fromNullable((String) bundleContext.getProperty("openOnLaunchFile"));
		// Passing the launch file lets a duplicate forward it to the running instance before this
		// process exits. Unlicensed instances skip registration and reach the dialog below.
		__registerInstance(TeraScribeBundleActivator.license, openOnLaunchFile);
		Application.getInstance();
		bundleContext.registerService(Application.class, Application.getInstance(), new Hashtable<>());
		if (TeraScribeBundleActivator.license.isLicensed()) {
			super._getLogger().info("TeraScribe licensed: {}", TeraScribeBundleActivator.getLicense().getMessage());
		} else {
			super._getLogger().info("TeraScribe unlicensed: {}", TeraScribeBundleActivator.getLicense().getMessage());
			JOptionPane.showMessageDialog(Application.getInstance().getFrame(), "TeraScribe is unlicensed: " + license.getMessage(), "TeraScribe", JOptionPane.ERROR_MESSAGE);
			// Exits with status 0 once the dialog is dismissed, so the launch file is never
			// opened.
			System.exit(0);
		}
		// Now do the command line load after running license check
		if (openOnLaunchFile.isPresent())
			Application.getInstance().getFrame().actionDesktopViewPane.loadFile(openOnLaunchFile.get().trim());
	}
	
	@Override protected void _stop() throws Exception {
		TeraScribeBundleActivator.registries = null;
	}
	
	// ---- implementation ----
	
	private void __registerInstance(
			final License license,
			final Optional<String> openOnLaunchFile
		) {
		if (!license.isLicensed()) return; // unlicensed instances are not registered
		// Get a hashable entity to ensure instances can only register with the same license
		String licenseText = null;
		// license.txt is resolved against the working directory. When it is missing, a random UUID
		// is written to a temp file and renamed into place. If the rename fails, for example
		// because another process created the file first, the temp file is removed and the loop
		// reads the file again.
		final File licenseFilePath = new File("license.txt");
		try {
			while (true) {
				try (final FileReader licenseFileReader = new FileReader(licenseFilePath);) {
					licenseText = IOUtils.toString(licenseFileReader);
					break;
				} catch (final FileNotFoundException ex) {
					final File tempFilePath = File.createTempFile("license", null);
					try (final FileWriter tempFileWriter = new FileWriter(tempFilePath)) {
						licenseText = UUID.randomUUID().toString();
						tempFileWriter.write(licenseText);
					}
					if (tempFilePath.renameTo(licenseFilePath)) // we were successful creating and renaming
						break;
					// we need to retry to read from the newly created license file
					licenseText = null;
					tempFilePath.delete(); // if this fails it's okay
				} // end try
			} // end while true
		} catch (final IOException ex) {
			// Any I/O error, including failure to create the temp file, aborts startup as an
			// unchecked exception.
			throw new RuntimeException(ex);
		} // end try
		Preconditions.checkState(licenseText != null);
		// Create a socket to listen on; if it already exists this app must close
		final int retries = 10;
		// Try n asks for port 44331 + n, so ports 44331 to 44340 are tried. A duplicate on any
		// port exits at once. TRY_NEXT_PORT moves on, and on the tenth try it also exits.
		// REGISTERED_INSTANCE stops the loop.
		for (int tryI=0; tryI< retries; ++tryI) {
			InstanceManager.RegisterInstanceResult msg = null;
			if ((msg = instanceManager.registerInstance(
					openOnLaunchFile.isPresent() ? new String[] { openOnLaunchFile.get() } : new String[0],
					licenseText,
					tryI
				)).equals(InstanceManager.RegisterInstanceResult.DUPLICATE_LICENSE)) {
				System.out.println("Another instance of this application is already running. Exiting.");
				System.exit(0);
			} else if (msg.equals(InstanceManager.RegisterInstanceResult.TRY_NEXT_PORT)) {
				if (tryI >= retries-1) {
					System.out.println("Another instance of this application is already running. Exiting.");
					System.exit(0);
				} // end if
			} else
				break;
		}
	}
	
	private final InstanceManager instanceManager = new InstanceManager();
	
	// ---- static references ----
	
	private static BundleContext bundleContext = null;
	/**
	 * Set on every _start and, unlike registries, not cleared by _stop.
	 */
	private static License license = null;
	private static Registries registries = null;
	
}
