package com.ixrevex.taf;

import com.ixrevex.bootstrap.RuntimeUtils;
import com.ixrevex.core.AbstractBundleActivator;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.taf.compiler.taf.TafCompiler;
import com.ixrevex.taf.compiler.tcf.TcfCompiler;
import com.ixrevex.taf.tag.taf.TafTags;
import com.ixrevex.taf.tag.tcf.TcfTags;

import org.osgi.framework.BundleContext;

/**
 * Registers the TAF and TCF compilers, log markers and tags, but only when the license rules below
 * allow it.
 */
public final class TafBundleActivator extends AbstractBundleActivator {

  @Override
  protected void _start(final TsBootstrapConfiguration bootstrapConfiguration,
      final BundleContext bundleContext) throws Exception {
    // In deployment mode the TAF and TCF compilers require a valid license, unless running under
    // a debugger or JUnit. In development mode they are always available.
    if (bootstrapConfiguration.getDeploymentMode().or(TsBoolean.FALSE).asBoolean()) {
      // An absent deployment mode is treated as false, which means development mode.
      try {
        _checkLicense(bootstrapConfiguration, bundleContext);
        _getLogger().info(CoreLogMarkers.BUNDLE,
                          "TAF and TCF compilers will be available in deployment mode");
      } catch (LicenseCheckException e) {
        // Under a debugger or JUnit, a failed license check falls through and the compilers are
        // registered anyway.
        if (!RuntimeUtils.runningUnderDebugger() && !RuntimeUtils.runningUnderJunit()) {
          // A valid license was not found, the TAF and TCF compilers therefore cannot be used in
          // deployment mode until a valid license is found.
          _getLogger().info(CoreLogMarkers.BUNDLE,
                            "TAF and TCF compilers will not be available in deployment mode: {}",
                            e.getMessage());
          // Returning here skips creating the registries, so no compiler, marker or tag from this
          // bundle is registered.
          return;
        }
      }
    } else {
      _getLogger().info(CoreLogMarkers.BUNDLE,
                        "TAF and TCF compilers will be available in development mode");
    }
    // Create the TAF registries.
    final TafRegistries registries = new TafRegistries(bootstrapConfiguration, bundleContext);
    // Register TAF and TCF compilers.
    registries.getCompilerRegistry().registerCompiler("taf",
                                                      new TafCompiler(registries));
    // The names "taf" and "tcf" are the keys under which these compilers are registered.
    registries.getCompilerRegistry().registerCompiler("tcf",
                                                      new TcfCompiler(registries));
    // Register the log markers.
    TafLogMarkers.register(registries.getLogMarkerRegistry());
    // Register TAF and TCF tags.
    TafTags.register(registries.getTagRegistry());
    TcfTags.register(registries.getTagRegistry());
  }

}
