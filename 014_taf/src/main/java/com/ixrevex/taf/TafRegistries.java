/*
 * Extends the core Registries with an action translator factory registry bound to the same bundle
 * context, so compilers and translators reach it alongside the inherited registries.
 */
package com.ixrevex.taf;

import com.ixrevex.core.Registries;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.taf.compiler.taf.ActionTranslatorFactoryRegistry;

import org.osgi.framework.BundleContext;

public final class TafRegistries extends Registries {

  public TafRegistries(final BundleContext bundleContext) {
    // Derives the bootstrap configuration from the bundle context, then delegates to the
    // two-argument constructor.
    this(new TsBootstrapConfiguration(bundleContext), bundleContext);
  }

  public TafRegistries(final TsBootstrapConfiguration bootstrapConfiguration,
      final BundleContext bundleContext) {
    super(bootstrapConfiguration, bundleContext);
    actionTranslatorFactoryRegistry = new ActionTranslatorFactoryRegistry(bundleContext);
  }

  public ActionTranslatorFactoryRegistry getActionTranslatorFactoryRegistry() {
    return actionTranslatorFactoryRegistry;
  }

  private final ActionTranslatorFactoryRegistry actionTranslatorFactoryRegistry;

}
