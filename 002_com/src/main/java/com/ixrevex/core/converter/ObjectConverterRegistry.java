package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableTable;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

/** A tracker for the registered object converters **/
public final class ObjectConverterRegistry extends ServiceRegistry<ObjectConverterRegistry.ObjectConverterRegistration> {

    /**
     * Immutable triple of source class, target class and converter, registered as a service; all
     * three must be non-null.
     */
    public static final class ObjectConverterRegistration {

        private final ObjectConverter<?, ?> objectConverter;
        private final Class<?> sourceClass;
        private final Class<?> targetClass;

        public ObjectConverterRegistration (
            final Class<?> sourceClass,
            final Class<?> targetClass,
            final ObjectConverter<?, ?> objectConverter
        ) {
            this.objectConverter = Preconditions.checkNotNull(objectConverter);
            this.sourceClass = Preconditions.checkNotNull(sourceClass);
            this.targetClass = Preconditions.checkNotNull(targetClass);
        }

        public ObjectConverter<?, ?> getObjectConverter () {
            return objectConverter;
        }

        public Class<?> getSourceClass () {
            return sourceClass;
        }

        public Class<?> getTargetClass () {
            return targetClass;
        }

    }


    public ObjectConverterRegistry (final BundleContext bundleContext) {
        super(ObjectConverterRegistration.class, bundleContext);
    }

    /**
     * Return the object converter for converting from objects of sourceClass to objects of targetClass, or the absent optional if none exists
     *
     * @param sourceClass  class of source objects to convert to targetClass
     * @param targetClass  class of target objects to convert to from sourceClass
     * @return optional for the object converter converting from objects of sourceClass to objects of targetClass
     */
    public <SourceObjectT, TargetObjectT> Optional<ObjectConverter<? super SourceObjectT, TargetObjectT>> getObjectConverter (
        final Class<? super SourceObjectT> sourceClass,
        final Class<TargetObjectT> targetClass
    ) {
        Preconditions.checkNotNull(sourceClass);
        Preconditions.checkNotNull(targetClass);
        return Optional.fromNullable(__getObjectConverterRecursive(__getCache(), sourceClass, targetClass));
    }

    /**
     * Registering a second converter for the same pair only logs a warning, and the earlier
     * converter stays registered.
     */
    public synchronized <SourceObjectT, TargetObjectT> void registerObjectConverter (
        final Class<? super SourceObjectT> sourceClass,
        final Class<TargetObjectT> targetClass,
        final ObjectConverter<SourceObjectT, TargetObjectT> converter
    ) {
        Preconditions.checkNotNull(sourceClass);
        Preconditions.checkNotNull(targetClass);
        Preconditions.checkNotNull(converter);
        final ObjectConverter<? super SourceObjectT, TargetObjectT> oldConverter =
            (ObjectConverter<? super SourceObjectT, TargetObjectT>)__getCache().get(sourceClass.getName(), targetClass.getName());
        if (oldConverter != null) {
            TsInterpreter.getCurrentLoggerStatic().warn(
                CoreLogMarkers.INTERPRETER,
                "already registered TsObject converter for {} -> {}: {}",
                sourceClass.getCanonicalName(), targetClass.getCanonicalName(), oldConverter
            );
            return;
        }
        _registerService(new ObjectConverterRegistration(sourceClass, targetClass, converter));
    }

    /** Clear internal caches **/
    @Override
    protected synchronized void _clearCaches() {
        // Dropping the table makes the next lookup rebuild it from the registered services.
        cache = null;
    }

    /**
     * @see #__getObjectConverterRecursive(ImmutableTable, Class, Class)
     *
     * @param sourceClass  class of source object to convert
     * @param targetClass  class of target object to convert to
     * @param <SourceObjectT>  type of source object to convert
     * @param <TargetObjectT>  type of target object to convert to
     * @return object converter from sourceClass to targetClass
     */
    @Nullable
    <SourceObjectT, TargetObjectT> ObjectConverter<? super SourceObjectT, TargetObjectT> getObjectConverterRecursive (
        final Class<? super SourceObjectT> sourceClass,
        final Class<TargetObjectT> targetClass
    ) {
        return __getObjectConverterRecursive(__getCache(), sourceClass, targetClass);
    }

    /**
     * Lazily builds a lookup table of converters keyed by source and target class names, and
     * reuses it until the caches are cleared.
     */
    private synchronized ImmutableTable<String, String, ObjectConverter> __getCache () {
        if (cache != null) return cache;
        final ImmutableList<ObjectConverterRegistration> objectConverterRegistrations = _getRegisteredServices();
        // With no registrations an empty table is cached, so later lookups skip the rebuild.
        if (objectConverterRegistrations.isEmpty()) {
            cache = ImmutableTable.of();
            return cache;
        }
        final ImmutableTable.Builder<String, String, ObjectConverter> cacheBuilder = ImmutableTable.builder();
        for (final ObjectConverterRegistration objectConverterRegistration: objectConverterRegistrations) {
            // ImmutableTable.Builder rejects a duplicate row and column pair at build time, so two
            // registrations for the same class pair make the rebuild fail.
            cacheBuilder.put(
                objectConverterRegistration.getSourceClass().getName(),
                objectConverterRegistration.getTargetClass().getName(),
                objectConverterRegistration.getObjectConverter()
            );
        }
        cache = cacheBuilder.build();
        return cache;
    }

    /**
     * Recursive utility method for retrieving the object converter from sourceClass to targetClass; {@code null}
     * is returned if not found; this method looks up the exact object converter first, and if it's not found, looks
     * for an object converter from one of the implemented interfaces or superclasses, as appropriate
     */
    @Nullable
    private <SourceObjectT, TargetObjectT> ObjectConverter<? super SourceObjectT, TargetObjectT> __getObjectConverterRecursive (
        final ImmutableTable<String, String, ObjectConverter> cache,
        final Class<? super SourceObjectT> sourceClass,
        final Class<TargetObjectT> targetClass
    ) {
        // Lookup is by class name, so classes with the same name from different class loaders
        // share an entry.
        ObjectConverter<? super SourceObjectT, TargetObjectT> converter =
            (ObjectConverter<? super SourceObjectT, TargetObjectT>)cache.get(sourceClass.getName(), targetClass.getName());
        if (converter != null) return converter;
        // Interfaces are searched depth first in declaration order before the superclass, so an
        // interface converter wins over a superclass converter.
        for (final Class<?> sourceClassInterfaceClass: sourceClass.getInterfaces()) {
            converter = __getObjectConverterRecursive(cache, (Class<? super SourceObjectT>) sourceClassInterfaceClass, targetClass);
            if (converter != null) return converter;
        }
        final Class<? super SourceObjectT> sourceSuperClass = (Class<? super SourceObjectT>)sourceClass.getSuperclass();
        // The superclass of Object, of interfaces and of primitive types is null, which ends the
        // search.
        if (sourceSuperClass != null) return __getObjectConverterRecursive(cache, sourceSuperClass, targetClass);
        return null;
    }

    @Nullable
    private ImmutableTable<String, String, ObjectConverter> cache = null;

}
