/*
 * Registers scope aliases as TsString services through ServiceRegistry and answers membership
 * queries. Aliases are lowercased on both registration and lookup, so matching ignores case. Empty
 * aliases are skipped.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.lang.TsString;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class ScopeAliasRegistry extends ServiceRegistry<TsString>  {

    public ScopeAliasRegistry(final BundleContext bundleContext) {
        super(TsString.class, bundleContext);
    }

    public final boolean isRegisteredScopeAlias(final TsString scopeAlias) {
        return __getCache().contains(scopeAlias.toLowerCase());
    }

    public final void registerScopeAlias(final TsString scopeAlias) {
        if (scopeAlias.isEmpty()) {
            return;
        }
        _registerService(scopeAlias.toLowerCase());
    }

    public final void registerScopeAliases(final Iterable<TsString> scopeAliases) {
        for (final TsString scopeAlias : scopeAliases) {
            registerScopeAlias(scopeAlias);
        }
    }

    @Override
    protected final synchronized void _clearCaches() {
        cache = null;
    }

    /**
     * Lazily builds an immutable snapshot of the registered aliases, which stays in use until
     * _clearCaches nulls it. Both methods lock on the registry, so a lookup never sees a
     * half-reset cache.
     */
    private synchronized ImmutableSet<TsString> __getCache() {
        if (cache != null) {
            return cache;
        }
        cache = ImmutableSet.copyOf(_getRegisteredServices());
        return cache;
    }

    @Nullable private ImmutableSet<TsString> cache = null;

}
