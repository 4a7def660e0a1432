package com.ixrevex.server;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.activation.ActivationRequester;
import com.ixrevex.activation.ActivationResponse;
import com.ixrevex.bootstrap.BootstrapConfiguration;

import java.util.Arrays;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Runs on its own thread: fetches one activation, reports it through onStart, then polls once a
 * second until stop() is called or the thread is interrupted, and finally reports onStop.
 */
final class ActivationManager implements Runnable {

	private final BootstrapConfiguration bootstrapConfiguration;
	
	private final Callbacks callbacks;

	public ActivationManager(final BootstrapConfiguration bootstrapConfiguration,
							 final Callbacks callbacks) {
		this.bootstrapConfiguration = Preconditions.checkNotNull(bootstrapConfiguration);
		this.callbacks = Preconditions.checkNotNull(callbacks);
	}

	@Override
	public void run() {
		// An absent deployment mode counts as false, so the activation server is only contacted
		// when the flag is explicitly true.
		final boolean deploymentMode = bootstrapConfiguration.getDeploymentMode().or(Boolean.FALSE);
		
		final ActivationRequester activationRequester = new ActivationRequester(bootstrapConfiguration);
		ActivationResponse currentActivationResponse;
		
		if (deploymentMode) {
			logger.info("system is in deployment mode, requesting initial activation");
			
			// 1 - initial activation
			currentActivationResponse = activationRequester.requestActivation();
		} else {
			logger.info("system is not in deployment mode, not contacting activation server, instead faking response with no licensed packages and no expiration");
			
			// Just return a successful response with no licensed packages, no expiration
			currentActivationResponse = new ActivationResponse(
													Integer.MAX_VALUE, 
													bootstrapConfiguration.getHardwareStamp(), 
													ImmutableList.<String>of(), 
													"", 
													ActivationResponse.Result.PASS, 
													Integer.MAX_VALUE,
													(int)(System.currentTimeMillis() / 1000));
		}

		logger.fine("invoking onStart activation callback");
		// onStart is always called exactly once before the loop, whichever branch built the
		// response.
		callbacks.onStart(currentActivationResponse);

		// 2 - re-check periodically until informed that we should finish
		while (shouldRun) {
			// Outside deployment mode the loop only sleeps; the synthesized response is never
			// replaced.
			if (deploymentMode) {
				final long currentTimestampS = System.currentTimeMillis() / 1000;
				// Both values are in seconds; e.g. timestamp 1000 with retry interval 3600 means
				// the next request is due at 4600.
				final long nextActivationTimestampS = currentActivationResponse.getTimestampS() + 
														currentActivationResponse.getRetryIntervalS();
				if (currentTimestampS >= nextActivationTimestampS) {
					logger.info(String.format("current timestamp %s is >= next activation timestamp %s, requesting reactivation", new Date(currentTimestampS * 1000), new Date(nextActivationTimestampS * 1000)));
					final ActivationResponse nextActivationResponse = activationRequester.requestActivation();
					
					// Did our hardware stamp change?
					if (!Arrays.equals(nextActivationResponse.getHardwareStamp(), 
									   currentActivationResponse.getHardwareStamp())) {
						logger.info("hardware stamp changed on re-activation");
						callbacks.onActivationChange(nextActivationResponse);
					}
					// Did our activation result change?
					else if (!nextActivationResponse.getResult().equals(currentActivationResponse.getResult())) {
						logger.info(String.format("result changed on re-activation: %s -> %s", currentActivationResponse.getResult(), nextActivationResponse.getResult()));
						callbacks.onActivationChange(nextActivationResponse);
					}
					// Did our list of licensed packages change?
					else if (!nextActivationResponse.getLicensedPackages().equals(currentActivationResponse.getLicensedPackages())) {
						logger.info(String.format("licensed packages list changed on re-activation: %s -> %s", currentActivationResponse.getLicensedPackages(), nextActivationResponse.getLicensedPackages()));
						callbacks.onActivationChange(nextActivationResponse);
					}
					// Nothing otherwise.
					else {
						logger.info("no change on re-activation");
					}
					
					// Now update the last response pointer to the new one 
					// to finish running any updates
					currentActivationResponse = nextActivationResponse;
				}
			}
			
			try { 
				Thread.sleep(1000);
			} catch (final InterruptedException e) {
				// Interruption ends polling early but still falls through to onStop.
				break;
			}
		}
		
		logger.fine("invoking onStop activation callback");
		callbacks.onStop();
	}
	
	public void stop() {
		// Read by the activation thread; the field is volatile, so the write is seen there.
		shouldRun = false;
	}
	
	// Starts out as true and is only ever set to false once by stop(),
	// causing a clean exit from the main loop. Volatile, as another thread sets it.
	private volatile boolean shouldRun = true;

	// Logger
	private static final Logger logger = Logger.getLogger(ActivationManager.class.getCanonicalName());
	
	// Internal API for callbacks from various activation events
	public static interface Callbacks {
		public void onStart(final ActivationResponse activationResponse);
		public void onStop();
		public void onActivationChange(final ActivationResponse activationResponse);
	}
}
