/*
 * Implements a tag that lists the OSGi bundles installed in the framework, each wrapped as a
 * TsInstalledBundle, in one ordered list. The optional keyword-only STATE argument filters the
 * list by comparing each bundle's state name case-insensitively. When STATE is omitted, every
 * installed bundle is returned.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlBundleActivator;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.bundle.TsInstalledBundle;

import javax.annotation.Nullable;

import org.osgi.framework.Bundle;

/**
 * Returns metadata on the OSGi installed bundles.
 */
final class Bundles extends TsUnaryTag<TsString> {

    /**
     * Declares one keyword-only, optional string parameter named state, which reaches _call as
     * null when omitted.
     */
    Bundles() {
        super(new TsGenericFormalParameter(TsString.class, TsString.valueOf("state"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL), StlLogMarkers.BUNDLES);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              @KeywordOnly @Nullable final TsString state) {
        _info(interpreter, "");

        // A STATE of AVAILABLE, in any case, returns no values at all rather than an empty list.
        if (state != null && state.equalsIgnoreCase("AVAILABLE"))
            return TsResults.of();

        TsImmutableOrderedList.Builder<TsInstalledBundle> resultBuilder =
                TsImmutableOrderedList.builder(TsInstalledBundle.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);

        // Each bundle from the activator's bundle context is wrapped before filtering, because the
        // compared state text comes from the wrapper. Since the match ignores case, STATE=active
        // and STATE=ACTIVE select the same bundles.
        for (Bundle bundle : StlBundleActivator.getBundleContext().getBundles()) {
            final TsInstalledBundle tsBundle = new TsInstalledBundle(bundle);
            if (state != null) {
                if (!tsBundle.getState().equalsIgnoreCase(state))
                    continue;
            }
            resultBuilder.add(tsBundle);
        }

        // The list holds the bundles in the order the bundle context returned them, minus any
        // filtered out.
        return TsResults.of(resultBuilder.build());
    }
}
