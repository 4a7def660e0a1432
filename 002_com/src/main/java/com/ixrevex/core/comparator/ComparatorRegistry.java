package com.ixrevex.core.comparator;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.lang.TsIllegalArgumentException;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

/**
 * This service registry allows other OSGi tools to register comparators.
 */
public final class ComparatorRegistry extends ServiceRegistry<ComparatorRegistry.ComparatorRegistration> {
	
	/**
	 * Creates the registry.
	 * 
	 * @param bundleContext  the OSGi bundle context
	 */
	public ComparatorRegistry(final BundleContext bundleContext) {
		super(ComparatorRegistration.class, bundleContext);
	}
	
	/**
	 * Gets a comparator from the name.
	 * 
	 * @param name  the name of the comparator
	 * @return  the comparator
	 */
	public TsComparator getComparator(final String name) {
		// Registrations upper-case their names, so this lookup does the same to make names
		// case-insensitive.
		final TsComparator result = __getCache().get(name.toUpperCase());
		if (result != null) {
			return result;
		}
		else {
			// A missing name is an error rather than a null, so callers never receive a null
			// comparator.
			throw new TsIllegalArgumentException(String.format("unknown comparator '%s'", name));
		}
	}
	
	/**
	 * Adds a comparator to the registry.
	 * 
	 * @param comparator  the comparator
	 * @param names  the names of the comparator
	 */
	public void registerComparator(final TsComparator comparator, final String... names) {
		
		for (final String name : names) {
			// Each alias becomes a separate service registration that holds the same comparator
			// instance.
			_registerService(new ComparatorRegistration(comparator, name));
		}
		
	}
	
	/**
	 * Clears the local cache.  This cache exists to retain the old results of any expensive service calls.
	 */
	@Override
	protected synchronized void _clearCaches() {
		// Setting the cache to null forces the next lookup to rebuild the map from the current
		// registrations.
		this.cache = null;
	}
	
	/**
	 * Gets the cache, building it from the registered services if it is missing.
	 */
	private synchronized ImmutableMap<String, TsComparator> __getCache() {
		if (this.cache != null) {
			return this.cache;
		}
		else {
			// The map is rebuilt only inside this synchronized method, so concurrent lookups never
			// see a half-built cache.
			final ImmutableList<ComparatorRegistration> registrations = _getRegisteredServices();
			if (registrations.isEmpty()) {
				this.cache = ImmutableMap.of();
				return this.cache;
			}
			else {
				final ImmutableMap.Builder<String, TsComparator> cacheBuilder = ImmutableMap.builder();
				for (final ComparatorRegistration registration : registrations) {
					// ImmutableMap.Builder throws on a duplicate key when build is called, so two
					// registrations under one name make every lookup fail.
					cacheBuilder.put(registration.getName(), registration.getComparator());
				}
				this.cache = cacheBuilder.build();
				return this.cache;
			}
		}
	}
	
	/**
	 * The cache.
	 */
	@Nullable
	private ImmutableMap<String, TsComparator> cache = null;
	
	/**
	 * This class represents the data that will be stored as an OSGi service.
	 */
	public static final class ComparatorRegistration {
		
		/**
		 * Gets the comparator.
		 */
		public TsComparator getComparator() {
			return this.comparator;
		}
		
		/**
		 * Gets the name.
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * This class should be instantiated only using {@link ComparatorRegistry#registerComparator(TsComparator, String...)}.
		 */
		private ComparatorRegistration(final TsComparator comparator, final String name) {
			this.comparator = Preconditions.checkNotNull(comparator);
			// The name is upper-cased once here, so the registry lookup can compare upper-cased
			// names directly.
			this.name = Preconditions.checkNotNull(name).toUpperCase();
		}
		
		/**
		 * The comparator.
		 */
		private final TsComparator comparator;
		
		/**
		 * The name, in upper case.
		 */
		private final String name;
		
	}
	
}
