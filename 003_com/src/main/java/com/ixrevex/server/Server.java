package com.ixrevex.server;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.activation.ActivationResponse;
import com.ixrevex.bootstrap.BootstrapConfiguration;
import com.ixrevex.bootstrap.BootstrapLogging;
import com.ixrevex.osgi.OsgiFramework;

import javax.annotation.Nullable;

import org.osgi.framework.Bundle;

public final class Server {
	/**
	 * Command-line entry point.
	 */
	public static void main(final String[] unused) {
		// Create a Server instance, start it
		final Server server = new Server();
		server.start();
		
		// Catch the shutdown hook and if active, perform a clean shutdown, waiting for a return
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				if (server.osgiFramework.getState() == Bundle.ACTIVE) {
					server.stop();
				}
			}
		});
	}
	
	/**
	 * Constructor.
	 */
	public Server() {
		// Configure logging
		BootstrapLogging.configureBootstrapLogging(bootstrapConfiguration);
		
		// Create the OSGi framework instance
		osgiFramework = new OsgiFramework(bootstrapConfiguration);
	}

	/**
	 * Start Server. Start the supporting components (OSGi framework, etc.) and configure
	 * them according to the current configuration.
	 */
	public void start() {
		// Start the activation manager
		activationManager = new ActivationManager(bootstrapConfiguration, new ActivationManager.Callbacks() {
			
			// Restarts the framework with the new activation's properties; stop must come first so
			// the framework is not started twice.
			@Override
			public void onActivationChange(final ActivationResponse activationResponse) {
				// Stop
				onStop();
				// Start
				onStart(activationResponse);
			}

			@Override
			public void onStart(final ActivationResponse activationResponse) {
				osgiFramework.start(activationResponse.toOsgiProperties());
			}

			@Override
			public void onStop() {
				osgiFramework.stop();
			}
		});
		
		// Each call creates a new manager and thread, replacing the references kept by any earlier
		// call.
		activationManagerThread = new Thread(activationManager);
		activationManagerThread.setName(ActivationManager.class.getSimpleName());
		activationManagerThread.start();
	}
	
	/**
	 * Stop. Shutdown the supporting components (OSGi, etc.) and return, blocking, once idle.
	 */
	public boolean stop() {
		// Before start() there is nothing to stop, so true is returned.
		if (activationManagerThread == null) {
			// Pretend we're ok
			return true;
		}
		
		// Ask the activation manager to stop
		activationManager.stop();
		try {
			// Blocks until the polling loop notices stop(), which can take about one second of
			// sleep, and onStop has run.
			activationManagerThread.join();
		} catch (final InterruptedException e) {
			// Interruption of the waiting caller is rethrown unchecked, so the method never
			// returns false.
			throw new RuntimeException(e);
		}
		return true;
	}
	
	// Inner state
	@Nullable
	private ActivationManager activationManager = null;
	@Nullable
	private Thread activationManagerThread = null;
	private final BootstrapConfiguration bootstrapConfiguration = new BootstrapConfiguration(ImmutableMap.of(BootstrapConfiguration.Keys.PRODUCT.toString(), BootstrapConfiguration.Product.SERVER.toString()));
	private final OsgiFramework osgiFramework;
}
