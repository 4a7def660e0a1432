/*
 * Base for registries of one OSGi service type: it looks up every registration of the service
 * class, can register new implementations, and invalidates the subclass's caches whenever a
 * matching service event arrives. Subclasses supply _clearCaches, and the listener installed in
 * the constructor keeps their cached views current.
 */
package com.ixrevex.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

public abstract class ServiceRegistry<ServiceT> implements ServiceListener {
    
    protected ServiceRegistry(final Class<? super ServiceT> serviceClass, final BundleContext bundleContext) {
        this.bundleContext = Preconditions.checkNotNull(bundleContext);
        this.serviceClass = Preconditions.checkNotNull(serviceClass);
        
        // The framework may call serviceChanged, and so _clearCaches, as soon as this runs, before
        // the subclass constructor has set its own fields.
        addServiceListener(this);
    }
    
    public final void addServiceListener(final ServiceListener serviceListener) {
        try {
            // The filter matches only registrations whose objectClass includes the service class
            // name; a class named a.B gives (objectClass=a.B).
            this.bundleContext.addServiceListener(serviceListener, "(objectClass=" + this.serviceClass.getName() + ")");
            
        } catch (final InvalidSyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
    
    protected abstract void _clearCaches();
    
    protected final ImmutableList<ServiceT> _getRegisteredServices() {
        @SuppressWarnings("unchecked")
        final ServiceReference<ServiceT>[] serviceReferences;
        try {
            // A null filter selects every registration under the name; the framework returns null,
            // not an empty array, when there are none.
            serviceReferences =
                    (ServiceReference<ServiceT>[]) this.bundleContext.getServiceReferences(this.serviceClass.getName(), null);
        } catch (final InvalidSyntaxException e) {
            throw new IllegalStateException(e);
        }
        
        // Collect every service currently registered under the service class.
        if (serviceReferences == null || serviceReferences.length == 0)
            return ImmutableList.of();
        else {
            final ImmutableList.Builder<ServiceT> servicesBuilder = ImmutableList.builder();
            for (final ServiceReference<ServiceT> serviceReference : serviceReferences)
                servicesBuilder.add(this.bundleContext.getService(serviceReference));
            return servicesBuilder.build();
        }
    }
    
    protected final void _registerService(final ServiceT service) {
        // Registers under the service class name with no properties; the resulting event also
        // reaches serviceChanged, so the caches are cleared there as well as below.
        this.bundleContext.registerService(this.serviceClass.getName(),
                service,
                new Hashtable<String, Object>());
        
        _clearCaches();
    }
    
    @Override
    public final void serviceChanged(final ServiceEvent event) {
        _clearCaches();
    }
    
    private final BundleContext bundleContext;
    private final Class<? super ServiceT> serviceClass;
}
