/*
 * Maps encoding names to decoders that are registered as services through the inherited registry.
 * Each registration stores its name upper-cased, and lookups upper-case the query before reading
 * an immutable map that is built lazily from the current registrations. Clearing the caches
 * discards that map so the next lookup rebuilds it, and both cache methods synchronize on the
 * shared field.
 */
package com.ixrevex.core.decoder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.lang.TsIllegalArgumentException;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class DecoderRegistry extends ServiceRegistry<DecoderRegistry.DecoderRegistration>
    {
    public static final
    class DecoderRegistration
        {
        private DecoderRegistration(final String encoding, final Decoder decoder)
            {
            this.decoder = Preconditions.checkNotNull(decoder);
            // Upper-casing both here and in getDecoder makes names case-insensitive: "utf-8" and
            // "UTF-8" reach the same entry.
            this.encoding = Preconditions.checkNotNull(encoding).toUpperCase();
            }

        public Decoder getDecoder()
            {
            return decoder;
            }

        public String getEncoding()
            {
            return encoding;
            }

        private final Decoder decoder;
        private final String encoding; // decoder name
        }

    public DecoderRegistry(final BundleContext bundleContext)
        {
        super(DecoderRegistration.class, bundleContext);
        }

    /**
     * @throws TsIllegalArgumentException
     *         if encoding unknown
     */
    public Decoder getDecoder(final String encoding)
        {
        // A null result means no registration carries this name, so an unknown encoding becomes an
        // exception rather than a null return.
        Decoder decoder = __getCache().get(encoding.toUpperCase());
        if (decoder != null)
            {
            return decoder;
            }
        else
            {
            throw new TsIllegalArgumentException(String.format("unknown encoding '%s'", encoding));
            }
        }

    public void registerDecoder(final String encoding, final Decoder decoder)
        {
        _registerService(new DecoderRegistration(encoding, decoder));
        }

    @Override
    protected synchronized void _clearCaches()
        {
        // Setting null makes the next __getCache call rebuild from the registrations present at
        // that moment.
        cache = null;
        }

    private synchronized ImmutableMap<String,Decoder> __getCache()
        {
        if (cache != null)
            {
            return cache;
            }

        final ImmutableList<DecoderRegistration> decoderRegistrations = _getRegisteredServices();
        if (decoderRegistrations.isEmpty())
            {
            // With nothing registered, an empty map is cached, so getDecoder throws for every name
            // until the caches are cleared.
            cache = ImmutableMap.of();
            return cache;
            }

        final ImmutableMap.Builder<String,Decoder> cacheBuilder = ImmutableMap.builder();
        for (final DecoderRegistration decoderRegistration : decoderRegistrations)
            {
            // Guava's builder rejects duplicate keys at build, so two registrations whose names
            // match after upper-casing make the build throw.
            cacheBuilder.put(decoderRegistration.getEncoding(),decoderRegistration.getDecoder());
            }

        cache = cacheBuilder.build();
        return cache;
        }

    @Nullable
    private ImmutableMap<String,Decoder> cache = null;
    }
