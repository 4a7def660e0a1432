/*
 * Immutable HTTP response value that exposes the status code, reason phrase, MIME headers and an
 * optional parsed body to the interpreter. The constructor is package-private, so only code in
 * this package can create instances. Every field is null-checked on entry. Script code reads the
 * fields through the reflection-based subscript helper, and toString gives a compact debug form.
 */
package com.ixrevex.core.net.http;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.net.mime.TsMimeBody;
import com.ixrevex.core.net.mime.TsMimeHeaders;

public final class TsHttpResponse implements TsSubscriptGettable, TsImmutableObject<TsHttpResponse> {

    private final Optional<TsMimeBody> body;

    private final TsMimeHeaders headers;

    private final TsString reasonPhrase;

    private final TsNumber statusCode;

    /**
     * Callers outside com.ixrevex.core.net.http cannot build responses directly. A missing body
     * must be passed as Optional.absent(), not null, or checkNotNull throws NullPointerException.
     */
    TsHttpResponse(final Optional<TsMimeBody> body, final TsMimeHeaders headers, final TsString reasonPhrase, final TsNumber statusCode) {
        super();
        this.body = Preconditions.checkNotNull(body);
        this.headers = Preconditions.checkNotNull(headers);
        this.reasonPhrase = Preconditions.checkNotNull(reasonPhrase);
        this.statusCode = Preconditions.checkNotNull(statusCode);
    }


    public final Optional<TsMimeBody> getBody() {
        return this.body;
    }


    public final TsMimeHeaders getHeaders() {
        return this.headers;
    }


    public final TsString getReasonPhrase() {
        return this.reasonPhrase;
    }


    public final TsNumber getStatusCode() {
        return this.statusCode;
    }


    @Override
    public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }


    @Override
    public final String toString() {
        // Empty headers and absent or zero-byte bodies are turned into null, so omitNullValues
        // drops them. A response with no headers and no body therefore prints only statusCode and
        // reasonPhrase. toPlainString keeps the status code out of exponent notation.
        return MoreObjects.toStringHelper(this)
                .omitNullValues()
                .add("statusCode", this.statusCode.asBigDecimal().toPlainString())
                .add("reasonPhrase", this.reasonPhrase.asString())
                .add("headers", !this.headers.isEmpty() ? this.headers: null)
                .add("body", this.body.isPresent() && this.body.get().getRaw().size() > 0 ? this.body.get(): null)
                .toString();
    }

}
