/*
 * Holds encoders as services in a ServiceRegistry and resolves them by name, ignoring case. Each
 * registration upper-cases its name, and each lookup upper-cases the requested name and reads a
 * lazily built immutable map. _clearCaches drops that map, so the next lookup rebuilds it from the
 * registered services.
 */
package com.ixrevex.core.encoder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.lang.TsIllegalArgumentException;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class EncoderRegistry extends ServiceRegistry<EncoderRegistry.EncoderRegistration> {

	public static final class EncoderRegistration {

		private EncoderRegistration(
				final String encoding,
				final Encoder encoder) {
			this.encoder = Preconditions.checkNotNull(encoder);
			// Because both this constructor and getEncoder upper-case the name, 'json', 'JSON' and
			// 'Json' all map to the same key.
			this.encoding = Preconditions.checkNotNull(encoding).toUpperCase();
		}

		public Encoder getEncoder() {
			return this.encoder;
		}

		public String getEncoding() {
			return this.encoding;
		}

		private final Encoder encoder;
		private final String encoding;

	}

	public EncoderRegistry(
			final BundleContext bundleContext) {
		super(EncoderRegistration.class, bundleContext);
	}

	public Encoder getEncoder(
			final String encoding) {
		// A null encoding throws NullPointerException here. An unknown name throws
		// TsIllegalArgumentException, and the message shows the name as the caller passed it.
		final Encoder encoder = this.__getCache().get(encoding.toUpperCase());
		if (encoder != null) {
			return encoder;
		}
		throw new TsIllegalArgumentException(
				String.format("unknown encoding '%s'", encoding));
	}

	public void registerEncoder(
			final String encoding,
			final Encoder encoder) {
		this._registerService(new EncoderRegistration(encoding, encoder));
	}

	@Override
	protected synchronized void _clearCaches() {
		// Clearing the map is enough, because __getCache rebuilds it on the next lookup. Both
		// methods lock the same monitor.
		this.cache = null;
	}

	private synchronized ImmutableMap<String, Encoder> __getCache() {
		if (this.cache != null) {
			return this.cache;
		}
		final ImmutableList<EncoderRegistration> encoderRegistrations =
				this._getRegisteredServices();
		// With no registrations the map is empty, so every lookup then fails with "unknown
		// encoding".
		if (encoderRegistrations.isEmpty()) {
			this.cache = ImmutableMap.of();
			return this.cache;
		}
		final ImmutableMap.Builder<String, Encoder> cacheBuilder = ImmutableMap.builder();
		for (final EncoderRegistration encoderRegistration : encoderRegistrations) {
			// ImmutableMap.Builder.build rejects duplicate keys, so it throws if two registrations
			// have names that are equal ignoring case.
			cacheBuilder.put(encoderRegistration.getEncoding(), encoderRegistration.getEncoder());
		}
		this.cache = cacheBuilder.build();
		return this.cache;
	}

	/**
	 * This is null until the first lookup after construction or after a cache clear. It is read
	 * and written only while holding this object's monitor.
	 */
	@Nullable
	private ImmutableMap<String, Encoder> cache;

}
