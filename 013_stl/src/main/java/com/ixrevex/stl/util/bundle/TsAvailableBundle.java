/*
 * Gives a bundle description the TsImmutableObject marker while adding nothing to the headers,
 * location and version kept by TsAbstractBundle.
 */
package com.ixrevex.stl.util.bundle;

import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.util.TsImmutableMap;

public abstract class TsAvailableBundle
        extends TsAbstractBundle
        implements TsImmutableObject<TsAvailableBundle> {

    public TsAvailableBundle(final TsImmutableMap<TsString, TsString> headers,
                             final TsString location,
                             final TsVersion version) {

        super(headers, location, version);
    }
}
