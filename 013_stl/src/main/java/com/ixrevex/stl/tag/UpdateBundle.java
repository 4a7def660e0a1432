/*
 * Updates an installed OSGi bundle chosen by numeric id, using the bundle context held by
 * StlBundleActivator. The id text is read as a number, and an id with no bundle is rejected. A
 * framework BundleException is wrapped in TsBundleException. The tag returns no values.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlBundleActivator;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.bundle.TsBundleException;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

final class UpdateBundle extends TsUnaryTag<TsText> {
    public UpdateBundle() {
        super(new TsGenericFormalParameter(TsText.class, TsString.valueOf("id")), StlLogMarkers.UPDATEBUNDLE);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsText id) {
        _info(interpreter, "{}", id);

        // The id text goes through TsNumber to a long for BundleContext.getBundle, which returns
        // null for an unknown id.
        final Bundle bundle = StlBundleActivator.getBundleContext().getBundle(TsNumber.valueOf(id).longValue());
        if (bundle == null) throw new TsIllegalArgumentException("no such bundle");
        try {
            // Bundle.update with no arguments updates the bundle from its recorded location.
            bundle.update();
        } catch (final BundleException e) {
            // The checked BundleException is wrapped so the failure surfaces as the language's own
            // exception type.
            throw new TsBundleException(e);
        }

        return TsResults.of();
    }
}
