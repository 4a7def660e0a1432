/*
 * Wraps an OSGi BundleException so it can be thrown as a TsException.
 */
package com.ixrevex.stl.util.bundle;

import com.ixrevex.core.lang.TsException;

import org.osgi.framework.BundleException;

public final class TsBundleException extends TsException {

    public TsBundleException(final BundleException cause) {
        super(cause);
    }
}
