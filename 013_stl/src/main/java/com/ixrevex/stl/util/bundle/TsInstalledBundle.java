/*
 * Takes a fixed snapshot of an OSGi Bundle: its manifest headers, numeric id, last-modified time,
 * location, lifecycle state as a text label, and major.minor.micro version. The public constructor
 * reads the live bundle through the static helpers and passes the converted values to the private
 * constructor. That constructor hands headers, location and version to the superclass and
 * null-checks the rest. The state becomes one of six shared label constants, and the string form
 * extends the superclass output with id, last-modified time and state.
 */
package com.ixrevex.stl.util.bundle;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Enumeration;

import org.osgi.framework.Bundle;

public final class TsInstalledBundle
        extends TsAbstractBundle
        implements TsImmutableObject<TsInstalledBundle> {

    public static final TsString BUNDLE_STATE_ACTIVE = TsString.valueOf("ACTIVE");

    public static final TsString BUNDLE_STATE_INSTALLED = TsString.valueOf("INSTALLED");

    public static final TsString BUNDLE_STATE_RESOLVED = TsString.valueOf("RESOLVED");

    public static final TsString BUNDLE_STATE_STARTING = TsString.valueOf("STARTING");

    public static final TsString BUNDLE_STATE_STOPPING = TsString.valueOf("STOPPING");

    public static final TsString BUNDLE_STATE_UNINSTALLED = TsString.valueOf("UNINSTALLED");

    private final TsNumber id;

    private final Optional<TsDateTime> lastModified;

    private final TsString state;

    /**
     * Copies every header key and value into an immutable map that is sensitive to case and type;
     * getHeaders() is called once for the keys and again for each value.
     */
    private static TsImmutableMap<TsString, TsString> __getHeaders(final Bundle bundle) {

        final TsImmutableMap.Builder<TsString, TsString> headersBuilder = TsImmutableMap.<TsString, TsString>builder(
                Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class,
                Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class);

        final Enumeration<String> headerKeysEnumeration = bundle.getHeaders().keys();

        while (headerKeysEnumeration.hasMoreElements()) {
            final String headerKey = headerKeysEnumeration.nextElement();

            headersBuilder.put(TsString.valueOf(headerKey),
                               TsString.valueOf(bundle.getHeaders().get(headerKey)));
        }

        return headersBuilder.build();
    }

    private static Optional<TsDateTime> __getLastModified(final Bundle bundle) {

        // A value of zero or below is treated as unknown, giving absent; for example, 1500 becomes
        // the instant 1.5 seconds after the epoch.
        if (bundle.getLastModified() > 0) {
            return Optional.<TsDateTime>of(TsDateTime.ofEpochMilli(bundle.getLastModified()));
        }

        return Optional.absent();
    }

    /**
     * Only the six single OSGi state constants are matched, and each maps to the label constant of
     * the same name.
     */
    private static TsString __getState(final Bundle bundle) {
        switch (bundle.getState()) {
            case Bundle.UNINSTALLED:
                return BUNDLE_STATE_UNINSTALLED;
            case Bundle.INSTALLED:
                return BUNDLE_STATE_INSTALLED;
            case Bundle.RESOLVED:
                return BUNDLE_STATE_RESOLVED;
            case Bundle.STARTING:
                return BUNDLE_STATE_STARTING;
            case Bundle.STOPPING:
                return BUNDLE_STATE_STOPPING;
            case Bundle.ACTIVE:
                return BUNDLE_STATE_ACTIVE;
        }

        // Any other state value, such as a combination of bits, ends up here, with the raw number
        // as the message.
        throw new UnsupportedOperationException("" + bundle.getState());
    }

    /**
     * Only major, minor and micro are copied from the bundle version, so any qualifier is dropped.
     */
    public TsInstalledBundle(final Bundle bundle) {
        this(__getHeaders(bundle),
             TsNumber.valueOf(bundle.getBundleId()),
             __getLastModified(bundle),
             TsString.valueOf(bundle.getLocation()),
             __getState(bundle),
             new TsVersion(bundle.getVersion().getMajor(),
                           bundle.getVersion().getMinor(),
                           bundle.getVersion().getMicro()));
    }

    /**
     * Being private, this is reachable only from the Bundle constructor above, which always
     * supplies converted values.
     */
    private TsInstalledBundle(final TsImmutableMap<TsString, TsString> headers,
                              final TsNumber id,
                              final Optional<TsDateTime> lastModified,
                              final TsString location,
                              final TsString state,
                              final TsVersion version) {
        super(headers, location, version);

        // A null here fails at once with a NullPointerException.
        this.id = checkNotNull(id);
        this.lastModified = checkNotNull(lastModified);
        this.state = checkNotNull(state);
    }

    public TsNumber getId() {
        return id;
    }

    public Optional<TsDateTime> getLastModified() {
        return lastModified;
    }

    public TsString getState() {
        return state;
    }

    /**
     * An absent last-modified time prints as null, and the id is printed in plain notation rather
     * than with an exponent.
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("id", id.toPlainString())
                .add("lastModified", lastModified.orNull())
                .add("state", state.asString());
    }
}
