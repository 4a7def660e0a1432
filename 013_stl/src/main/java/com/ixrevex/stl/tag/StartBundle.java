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

/**
 * Tag starting the OSGi bundle whose numeric id is given as text.
 */
final class StartBundle extends TsUnaryTag<TsText> {

    public StartBundle () {
        super(
            new TsGenericFormalParameter(
                TsText.class, TsString.valueOf("id")),
            StlLogMarkers.STARTBUNDLE
        );
    }

    @Override
    protected TsResults _call(
        final TsInterpreter interpreter, final TsText id) {
        _info(interpreter, "{}", id);
        // The id text is parsed as a number and truncated to a long, so "12" and "12.0" refer to
        // the same bundle.
        final Bundle bundle =
            StlBundleActivator.getBundleContext()
                .getBundle(TsNumber.valueOf(id).longValue());
        // An unknown id is reported as an argument error, not a bundle error.
        if (bundle == null) {
            throw new TsIllegalArgumentException("no such bundle");
        }
        try {
            bundle.start();
        } catch (BundleException e) {
            // Framework failures are rethrown wrapped, keeping the original as the cause.
            throw new TsBundleException(e);
        }
        return TsResults.of();
    }

}
