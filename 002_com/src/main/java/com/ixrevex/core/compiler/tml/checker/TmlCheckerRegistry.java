/*
 * Registers TML checkers in a ServiceRegistry built on an OSGi BundleContext and caches the
 * registered list. The first read fills the cache from _getRegisteredServices. _clearCaches sets
 * it back to null so the next read rebuilds it, and both methods are synchronized on the registry
 * instance.
 */
package com.ixrevex.core.compiler.tml.checker;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class TmlCheckerRegistry
	extends ServiceRegistry<TmlChecker>
{

	public ImmutableList<TmlChecker> getRegisteredTmlCheckers() {
		return this.__getCache();
	} //end getRegisteredTmlCheckers()

	public void registerTmlChecker(final TmlChecker tmlChecker) {
		this._registerService(tmlChecker);
	} //end registerTmlChecker()

	protected synchronized ImmutableList<TmlChecker> __getCache() {
		if(this.cache == null) {
			this.cache = this._getRegisteredServices();
		}
		return this.cache;
	} //end __getCache()

	@Override
	protected synchronized void _clearCaches() {
		this.cache = null;
	} //end _clearCaches()

	/**
	 * Null until the first read, and again after _clearCaches.
	 */
	@Nullable
	private ImmutableList<TmlChecker> cache = null;

	public TmlCheckerRegistry(final BundleContext bundleContext) {
		super(TmlChecker.class, bundleContext);
	} //end constructor()

} //end TmlCheckerRegistry
