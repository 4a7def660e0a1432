/*
 * Service registry that maps property names to getters for compiled TML objects. Names are
 * upper-cased both when registered and when looked up, so lookups ignore case. Lookups read a
 * lazily built immutable map of all registered services; _clearCaches drops that map so the next
 * lookup rebuilds it.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

import static com.google.common.base.Preconditions.checkNotNull;

public final class CompiledTmlPropertyGetterRegistry
    extends ServiceRegistry<CompiledTmlPropertyGetterRegistry.CompiledTmlPropertyRegistration>
{

public static final class CompiledTmlPropertyRegistration
{

    private final CompiledTmlPropertyGetter getter;

    private final String name;

    private CompiledTmlPropertyRegistration(@Nonnull final String name, @Nonnull final CompiledTmlPropertyGetter getter)
    {
        // Upper-casing here matches the upper-cased key in getCompiledTmlProperty; for example,
        // registering length and looking up Length both use the key LENGTH.
        this.name = name.toUpperCase();
        this.getter = checkNotNull(getter);
    }

    @Nonnull
    public CompiledTmlPropertyGetter getGetter()
    {
        return getter;
    }

    @Nonnull
    public String getSubscript()
    {
        return name;
    }

}

public CompiledTmlPropertyGetterRegistry(@Nonnull final BundleContext bundleContext)
{
    super(CompiledTmlPropertyRegistration.class, bundleContext);
}

@Nonnull
public Optional<CompiledTmlPropertyGetter> getCompiledTmlProperty(@Nonnull final String name)
{
    // Absent when no getter is registered under the upper-cased name.
    return Optional.fromNullable(__getCache().get(name.toUpperCase()));
}

public void registerCompiledTmlProperty(@Nonnull final String name, @Nonnull final CompiledTmlPropertyGetter getter)
{
    this._registerService(new CompiledTmlPropertyRegistration(name, getter));
}

@Nonnull
protected synchronized ImmutableMap<String, CompiledTmlPropertyGetter> __getCache()
{
    // The map is built once and reused until _clearCaches sets it back to null; both methods are
    // synchronized on the registry, so a rebuild and a clear cannot interleave.
    if (cache == null) {
        final ImmutableMap.Builder<String, CompiledTmlPropertyGetter> cacheBuilder = ImmutableMap.builder();

        for (final CompiledTmlPropertyRegistration registration : this._getRegisteredServices()) {
            // ImmutableMap.Builder.build rejects duplicate keys, so two registrations whose names
            // differ only in case make the rebuild throw IllegalArgumentException.
            cacheBuilder.put(registration.getSubscript(), registration.getGetter());
        }

        this.cache = cacheBuilder.build();
    }

    return this.cache;
}

@Override
protected synchronized void _clearCaches()
{
    cache = null;
}

@Nullable
private ImmutableMap<String, CompiledTmlPropertyGetter> cache = null;

}
