/*
 * Holds the data shared by every bundle description: a header map, a location and a version. It
 * exposes that data to the script interpreter through subscripts. A single subscript is first
 * looked up as a header key, and a non-empty header value is returned directly. Other cases fall
 * back to reflection-based subscript access on this object. Subclasses extend the string form by
 * overriding _toStringHelper, which toString calls.
 */
package com.ixrevex.stl.util.bundle;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.core.util.TsImmutableMap;

public abstract class TsAbstractBundle implements TsSubscriptGettable {

    private final TsImmutableMap<TsString, TsString> headers;

    private final TsString location;

    private final TsVersion version;

    /**
     * Null headers or version fail here, and the location goes through
     * Preconditions.checkNotBlank, so every subclass starts from validated values.
     */
    protected TsAbstractBundle(final TsImmutableMap<TsString, TsString> headers,
                               final TsString location,
                               final TsVersion version) {
        this.headers = checkNotNull(headers);
        this.location = Preconditions.checkNotBlank(location);
        this.version = checkNotNull(version);
    }

    public final TsImmutableMap<TsString, TsString> getHeaders() {
        return headers;
    }

    public final TsString getLocation() {
        return location;
    }

    @Override
    @SuppressWarnings("unchecked")
    public TsObject getSubscripts(final TsInterpreter interpreter,
                                  final TsVariableSubscriptList indices)
            throws SubscriptsOutOfBoundsException {

        // Check for a manifest header :

        if (indices.size() != 1) {
            return SubscriptGettableHelper.getSubscriptsByReflection(this, indices);
        }

        // The single index is turned into a TsString so it can match the header keys; for example,
        // a subscript "Bundle-Name" yields that header's value if it is present.
        final TsString headerKey = TsString.valueOf(indices.get(0));

        final TsString headerValue = headers.get(headerKey);
        // An empty header value is treated like a missing key, so the call falls through to
        // reflection instead of returning an empty string.
        if (headerValue != null && !headerValue.isEmpty()) {
            return headerValue;
        }

        // Reflection subscript get if the first index isn't a valid manifest header.

        return SubscriptGettableHelper.getSubscriptsByReflection(this, indices);
    }

    public final TsVersion getVersion() {
        return version;
    }

    @Override
    public final String toString() {
        return _toStringHelper().toString();
    }

    /**
     * The location is added only when non-empty; otherwise it becomes null and omitNullValues
     * drops it from the output.
     */
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return MoreObjects
                .toStringHelper(this)
                .omitNullValues()
                .add("location", !location.isEmpty() ? location.asString() : null)
                .add("version", version);
    }
}
