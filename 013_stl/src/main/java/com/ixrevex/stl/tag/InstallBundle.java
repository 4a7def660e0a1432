/*
 * Installs an OSGi bundle from a location string through the bundle context held by
 * StlBundleActivator, and returns the bundle wrapped as a TsInstalledBundle.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlBundleActivator;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.bundle.TsBundleException;
import com.ixrevex.stl.util.bundle.TsInstalledBundle;

import org.osgi.framework.BundleException;

final class InstallBundle extends TsUnaryTag<TsString> {
    public InstallBundle() {
        super(
                new TsGenericFormalParameter(TsString.class, TsString.valueOf("location")),
                StlLogMarkers.INSTALLBUNDLE);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsString location) {
        this._info(interpreter, "{}", location.asString());
        try {
            return TsResults.of(new TsInstalledBundle(StlBundleActivator.getBundleContext().installBundle(location.asString())));
        } catch (final BundleException e) {
            throw new TsBundleException(e);
        }
    }
}
