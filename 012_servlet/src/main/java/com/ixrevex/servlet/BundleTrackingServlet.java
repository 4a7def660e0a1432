/*
 * Serves HTTP requests only while four named core OSGi bundles are active. A bundle tracker opened
 * in the constructor watches bundles in the ACTIVE or STOPPING states and keeps a set of the core
 * symbolic names whose bundles are currently ACTIVE. service reads that set under the same lock
 * and either replies 503 or hands the request to the subclass's _service. The set is shared
 * between tracker callback threads and request threads.
 */
package com.ixrevex.servlet;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Registries;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.util.tracker.BundleTracker;
import org.osgi.util.tracker.BundleTrackerCustomizer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BundleTrackingServlet extends HttpServlet {
	protected BundleTrackingServlet(final Registries registries) {
		this.registries = Preconditions.checkNotNull(registries);

		// STOPPING is in the mask so that a bundle on its way down still reaches __modifiedBundle
		// with a non-ACTIVE state, which takes its name out of the active set.
		final BundleTracker<Void> bundleTracker = new BundleTracker<Void>(
				registries.getBundleContext(), Bundle.ACTIVE | Bundle.STOPPING, new BundleTrackerCustomizer<Void>() {
					@Override
					public Void addingBundle(Bundle bundle, BundleEvent event) {
						// Returning null leaves the bundle untracked, so BundleTracker offers it
						// to addingBundle again on each later event that leaves it in a masked
						// state.
						__modifiedBundle(bundle);
						return null;
					}

					@Override
					public void modifiedBundle(Bundle bundle, BundleEvent event, Void object) {
						__modifiedBundle(bundle);
					}

					@Override
					public void removedBundle(Bundle bundle, BundleEvent event, Void object) { }

					private void __modifiedBundle(final Bundle bundle) {
						// Bundles without a symbolic name can never match a core name.
						final String bundleSymbolicName = bundle.getSymbolicName();
						if (bundleSymbolicName == null)
							return;

						if (!coreBundleSymbolicNames.contains(bundleSymbolicName)) {
							logger.debug("{} is not a core bundle, not tracking", bundleSymbolicName);
							return;
						}

						synchronized (activeCoreBundleSymbolicNames) {
							// Add and remove on a set make repeated events harmless; only the log
							// message differs.
							if (bundle.getState() == Bundle.ACTIVE) {
								// The set is changed here from tracker threads under the same lock
								// service() takes.
								if (activeCoreBundleSymbolicNames.add(bundleSymbolicName))
									logger.info("core bundle {} added to active set", bundleSymbolicName);
								else
									logger.info("core bundle {} was already in active set", bundleSymbolicName);
							} else {
								if (activeCoreBundleSymbolicNames.remove(bundleSymbolicName))
									logger.info("core bundle {} removed from active set", bundleSymbolicName);
								else
									logger.info("core bundle {} was not in active set", bundleSymbolicName);
							}
						}
					}
				});
		bundleTracker.open();
	}

	protected final Registries _getRegistries() {
		return registries;
	}


	protected abstract void _service(final HttpServletRequest req, final javax.servlet.http.HttpServletResponse resp) throws ServletException, IOException;

    /**
     * Only core names enter the active set, so equal sizes mean all four are active: with three
     * active, 3 differs from 4 and a 503 is sent. _service runs after the lock is released.
     */
    protected final void service(final HttpServletRequest req, final javax.servlet.http.HttpServletResponse resp) throws ServletException, IOException {
    	synchronized (activeCoreBundleSymbolicNames) {
    		if (activeCoreBundleSymbolicNames.size() != coreBundleSymbolicNames.size()) {
    			logger.warn("{} of {} core bundles available ({} vs. {}), sending service unavailable response",
    					activeCoreBundleSymbolicNames.size(), coreBundleSymbolicNames.size(),
    					activeCoreBundleSymbolicNames, coreBundleSymbolicNames);
    			resp.sendError(javax.servlet.http.HttpServletResponse.SC_SERVICE_UNAVAILABLE);
        		return;
    		}
		}

    	_service(req, resp);
    }

    /**
     * Guarded by its own monitor, which both the tracker callbacks and service take.
     */
    private final Set<String> activeCoreBundleSymbolicNames = new HashSet<String>();
    private final Logger logger = LoggerFactory.getLogger(BundleTrackingServlet.class);
    private final Registries registries;
    private final static ImmutableSet<String> coreBundleSymbolicNames = ImmutableSet.of(
    		"com.ixrevex.core",
    		"com.ixrevex.sal",
    		"com.ixrevex.stl",
    		"com.ixrevex.taf");
}
