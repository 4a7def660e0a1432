/*
 * Maps lower-cased alias names to TsObject classes in both directions, on top of the service
 * registry. Aliases are registered as either concrete or interface registrations. Lookups lazily
 * build three caches from the registered services on first use, and _clearCaches drops them so the
 * next lookup rebuilds from the current registrations. An alias-to-class lookup that finds nothing
 * falls back to loading the alias as a Java class name, and fails with TsIllegalArgumentException
 * when that is not a TsObject class.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class TsObjectTypeAliasRegistry
        extends ServiceRegistry<TsObjectTypeAliasRegistry.TsObjectTypeAliasRegistration> {

    /**
     * One alias-to-class binding; the concrete flag decides which of the two alias maps it lands
     * in.
     */
    public static final class TsObjectTypeAliasRegistration {

        private final TsString alias;

        private final Class<? extends TsObject> class_;

        private final boolean concrete;

        private TsObjectTypeAliasRegistration(final TsString alias,
                                              final Class<? extends TsObject> class_, final boolean concrete) {
            // Aliases are stored lower-cased, and lookups lower-case their key, so matching
            // ignores case; a blank alias is rejected.
            this.alias = com.ixrevex.core.util.Preconditions.checkNotBlank(alias).toLowerCase();
            this.class_ = Preconditions.checkNotNull(class_);
            this.concrete = concrete;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof TsObjectTypeAliasRegistration)) {
                return false;
            }
            final TsObjectTypeAliasRegistration other = (TsObjectTypeAliasRegistration) obj;
            if (!this.alias.equals(other.alias)) {
                return false;
            }
            if (!this.class_.equals(other.class_)) {
                return false;
            }
            if (this.concrete != other.concrete) {
                return false;
            }
            return true;
        }

        public TsString getAlias() {
            return this.alias;
        }

        public Class<? extends TsObject> getClass_() {
            return this.class_;
        }

        /**
         * Hashes only alias and concrete, a subset of the fields equals compares, so equal
         * registrations still hash alike.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = (prime * result) + this.alias.hashCode();
            result = (prime * result) + (this.concrete ? 1231 : 1237);
            return result;
        }

        public boolean isConcrete() {
            return this.concrete;
        }

    }

    public TsObjectTypeAliasRegistry(final BundleContext bundleContext) {
        super(TsObjectTypeAliasRegistration.class, bundleContext);
    }

    /**
     * Compares classes by canonical name rather than identity. It returns the lower-cased alias of
     * the first match, in the order _getRegisteredServices returned the registrations.
     */
    public synchronized Optional<TsString> getAliasByType(final Class<? extends TsObject> type) {
        if (this.registrationCache == null) {
            this.__fillCaches();
        }
        for (final TsObjectTypeAliasRegistration registration : this.registrationCache) {
            if (registration.getClass_().getCanonicalName()
                    .equals(type.getCanonicalName())) {
                return Optional.of(registration.getAlias());
            }
        }
        return Optional.absent();
    }

    /**
     * Collects every alias of the class, concrete and interface alike, in cache order; the list is
     * empty when none match.
     */
    public synchronized TsImmutableOrderedList<TsString> getAliasesByType(
            final Class<? extends TsObject> type) {
        if (this.registrationCache == null) {
            this.__fillCaches();
        }
        final TsImmutableOrderedList.Builder<TsString> resultBuilder = TsImmutableOrderedList
                .builder(TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
        for (final TsObjectTypeAliasRegistration registration : this.registrationCache) {
            if (registration.getClass_().getCanonicalName()
                    .equals(type.getCanonicalName())) {
                resultBuilder.add(registration.getAlias());
            }
        }
        return resultBuilder.build();
    }

    /**
     * Consults only concrete aliases, so an interface-only alias falls through to the class-name
     * lookup. Example: alias "Foo" is looked up under the key "foo".
     */
    public synchronized Class<? extends TsObject> getConcreteTypeByAlias(final TsString alias) {
        this.__fillCaches();
        final TsString aliasLowerCase = alias.toLowerCase();
        Class<? extends TsObject> cachedClass = this.aliasToConcreteTypeCache
                .get(aliasLowerCase);
        if (cachedClass != null) {
            return cachedClass;
        }
        // The fallback gets the alias as given rather than lower-cased, because Java class names
        // are case-sensitive.
        return this.__getTypeForName(alias);
    }

    /**
     * An alias registered both ways resolves to the interface class first.
     */
    public synchronized Class<? extends TsObject> getInterfaceOrConcreteTypeByAlias(
            final TsString alias) {
        this.__fillCaches();
        final TsString aliasLowerCase = alias.toLowerCase();
        Class<? extends TsObject> cachedClass = this.aliasToInterfaceTypeCache
                .get(aliasLowerCase);
        if (cachedClass != null) {
            return cachedClass;
        }
        cachedClass = this.aliasToConcreteTypeCache.get(aliasLowerCase);
        if (cachedClass != null) {
            return cachedClass;
        }
        return this.__getTypeForName(alias);
    }

    /**
     * Each alias becomes its own registration, so one class can carry several aliases.
     */
    public void registerConcreteTypeAlias(final Class<? extends TsObject> class_,
                                          final String... aliases) {
        for (final String alias : aliases) {
            this._registerService(new TsObjectTypeAliasRegistration(TsString
                    .valueOf(alias), class_, true));
        }
    }

    public void registerInterfaceTypeAlias(final Class<? extends TsObject> class_,
                                           final String... aliases) {
        for (final String alias : aliases) {
            this._registerService(new TsObjectTypeAliasRegistration(TsString
                    .valueOf(alias), class_, false));
        }
    }

    /**
     * __fillCaches returns early whenever registrationCache is set, so that field must be nulled
     * for the maps to be rebuilt.
     */
    @Override
    protected synchronized void _clearCaches() {
        this.aliasToConcreteTypeCache = null;
        this.aliasToInterfaceTypeCache = null;
        this.registrationCache = null;
    }

    /**
     * Returns at once when the caches are already built, which lets the public lookups call it
     * unconditionally.
     */
    private synchronized void __fillCaches() {
        if (this.registrationCache != null) {
            return;
        }
        this.registrationCache = this._getRegisteredServices();
        // With no registrations, empty maps are installed so later map lookups never meet null.
        if (this.registrationCache.isEmpty()) {
            this.aliasToConcreteTypeCache = ImmutableMap.of();
            this.aliasToInterfaceTypeCache = ImmutableMap.of();
            return;
        }
        final Map<TsString, Class<? extends TsObject>> aliasToConcreteTypeCacheBuilder = new LinkedHashMap<TsString, Class<? extends TsObject>>();
        final Map<TsString, Class<? extends TsObject>> aliasToInterfaceTypeCacheBuilder = new LinkedHashMap<TsString, Class<? extends TsObject>>();
        for (final TsObjectTypeAliasRegistration registration : this.registrationCache) {
            if (registration.isConcrete()) {
                // A second concrete registration of an alias throws IllegalStateException carrying
                // the alias, instead of letting one registration silently replace the other.
                Preconditions.checkState(
                        aliasToConcreteTypeCacheBuilder.get(registration.getAlias()) == null,
                        registration.getAlias());
                aliasToConcreteTypeCacheBuilder.putIfAbsent(registration.getAlias(),
                        registration.getClass_());
            } else {
                // Runs the same duplicate check for interface aliases; a concrete and an interface
                // registration may share an alias because they go into different maps.
                Preconditions.checkState(
                        aliasToInterfaceTypeCacheBuilder.get(registration.getAlias()) == null,
                        registration.getAlias());
                aliasToInterfaceTypeCacheBuilder.put(registration.getAlias(),
                        registration.getClass_());
            }
        }
        this.aliasToConcreteTypeCache = ImmutableMap
                .copyOf(aliasToConcreteTypeCacheBuilder);
        this.aliasToInterfaceTypeCache = ImmutableMap
                .copyOf(aliasToInterfaceTypeCacheBuilder);
    }

    /**
     * Treats the alias as a fully qualified Java class name. For example, "java.lang.String" loads
     * but is rejected because it is not a TsObject.
     */
    @SuppressWarnings("unchecked")
    private Class<? extends TsObject> __getTypeForName(final TsString alias) {
        try {
            final Class<?> class_ = Class.forName(alias.asString());
            if (TsObject.class.isAssignableFrom(class_)) {
                return (Class<? extends TsObject>) class_;
            }
        } catch (final ClassNotFoundException cnfx) {

        }
        // Reached both when the class is missing and when it is not a TsObject.
        throw new TsIllegalArgumentException("unknown type " + alias);
    }

    /**
     * Null until __fillCaches runs and again after _clearCaches; keys are lower-cased aliases.
     */
    @Nullable
    private ImmutableMap<TsString, Class<? extends TsObject>> aliasToConcreteTypeCache = null;

    @Nullable
    private ImmutableMap<TsString, Class<? extends TsObject>> aliasToInterfaceTypeCache = null;

    /**
     * Registrations as returned by _getRegisteredServices; whether it is null tells whether the
     * caches are built.
     */
    @Nullable
    private ImmutableList<TsObjectTypeAliasRegistration> registrationCache = null;

}
