/*
 * Builds one TafRegistries from the bootstrap configuration and bundle context when the bundle
 * starts, then registers the SAL action translators and the SAL tags against it.
 */
package com.ixrevex.sal;

import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.sal.action_translator.SalActionTranslators;
import com.ixrevex.sal.tag.SalTags;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.ActionTranslatorFactoryRegistry;

import org.osgi.framework.BundleContext;

/**
 * The IxreVex SAL {@link org.osgi.framework.BundleActivator}.
 */
public final class SalBundleActivator extends AbstractBundleActivator {
    @Override
    protected void _start(final TsBootstrapConfiguration bootstrapConfiguration, final BundleContext bundleContext) throws Exception {
        TafRegistries registries = new TafRegistries(bootstrapConfiguration, bundleContext);

        // The translator factory registry is bound to the same bundle context, and the translators
        // get the same registries object whose tag registry is filled on the next line.
        SalActionTranslators.register(new ActionTranslatorFactoryRegistry(bundleContext), registries);
        SalTags.register(registries.getTagRegistry());
    }
}
