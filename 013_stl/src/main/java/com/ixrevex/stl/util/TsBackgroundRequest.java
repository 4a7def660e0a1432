/*
 * Wraps an existing request so it can be handled again under a different response. Every accessor
 * is forwarded to the wrapped request except getSearchArgs, which prefers the replacement given at
 * construction. Both constructor arguments must be non-null. An absent Optional means the original
 * search arguments show through unchanged. No state of its own is kept beyond these two fields, so
 * the id, timing, session, cookies and headers are whatever the original request returns at the
 * moment of the call.
 */
package com.ixrevex.stl.util;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.server.Session;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.server.TsRequest;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.server.TsRequestSearchArgs;

/**
 * Delegates to the original request, optionally replacing its search arguments.
 */
public final class TsBackgroundRequest implements TsRequest {
    private final TsRequest originalRequest;

    /**
     * Replacement search arguments. When absent, the original request's search arguments are used.
     */
    private final Optional<TsRequestSearchArgs> searchArgs;

    public TsBackgroundRequest(final TsRequest originalRequest, final Optional<TsRequestSearchArgs> searchArgs) {
        this.originalRequest = Preconditions.checkNotNull(originalRequest);
        this.searchArgs = Preconditions.checkNotNull(searchArgs);
    }

    @Override
    public final Optional<TsString> getCharacterEncoding() {
        return originalRequest.getCharacterEncoding();
    }

    @Override
    public final TsNumber getContentLength() {
        return originalRequest.getContentLength();
    }

    @Override
    public final Optional<TsString> getContentType() {
        return originalRequest.getContentType();
    }

    @Override
    public final ImmutableList<TsCookie> getCookies() {
        return originalRequest.getCookies();
    }

    @Override
    public final FileResourceLoader getFileResourceLoader() {
        return originalRequest.getFileResourceLoader();
    }

    @Override
    public final Optional<TsString> getFirstHeaderValue(final String name) {
        return originalRequest.getFirstHeaderValue(name);
    }

    @Override
    public final TsString getFullHeader() {
        return originalRequest.getFullHeader();
    }

    @Override
    public final ImmutableMultimap<TsString, TsString> getHeaders() {
        return originalRequest.getHeaders();
    }

    /**
     * Returns the same id as the original, so the two requests cannot be told apart by id.
     */
    @Override
    public final TsNumber getId() {
        return originalRequest.getId();
    }

    @Override
    public final TsString getMethod() {
        return originalRequest.getMethod();
    }

    @Override
    public final Optional<TsRequestPostArgs> getPostArgs() {
        return originalRequest.getPostArgs();
    }

    @Override
    public final TsString getRemoteAddr() {
        return originalRequest.getRemoteAddr();
    }

    @Override
    public final TsString getRemoteHost() {
        return originalRequest.getRemoteHost();
    }

    @Override
    public final Optional<TsString> getRemotePasswd() {
        return originalRequest.getRemotePasswd();
    }

    @Override
    public final Optional<TsString> getRemoteUser() {
        return originalRequest.getRemoteUser();
    }

    @Override
    public final TsString getScriptName() {
        return originalRequest.getScriptName();
    }

    @Override
    public final Optional<TsRequestSearchArgs> getSearchArgs() {
        // Optional.or with an Optional argument returns searchArgs when it is present, otherwise
        // the original's Optional, which may itself be absent. For example, with Optional.absent()
        // at construction this behaves exactly like the original. The original's getSearchArgs is
        // still evaluated on every call, even when a replacement is present.
        return searchArgs.or(originalRequest.getSearchArgs());
    }

    @Override
    public final TsString getServerName() {
        return originalRequest.getServerName();
    }

    @Override
    public final TsNumber getServerPort() {
        return originalRequest.getServerPort();
    }

    @Override
    public final Session getSession() {
        // Returns whatever Session the original request returns; no separate session is created
        // for the background run.
        return originalRequest.getSession();
    }

    /**
     * The start time is the original request's, not the moment this wrapper was created or run.
     */
    @Override
    public final long getStartNanoTime() {
        return originalRequest.getStartNanoTime();
    }

    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        // Subscript reads also go to the original request, so they are not affected by the
        // replacement search arguments.
        return originalRequest.getSubscripts(interpreter, subscripts);
    }

    @Override
    public final TsNumber getTimestampMillis() {
        return originalRequest.getTimestampMillis();
    }

    @Override
    public final TsUrl getUrl() {
        return originalRequest.getUrl();
    }

    /**
     * Only the wrapped request is shown; the replacement search arguments are not included.
     */
    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this)
                .add("originalRequest", originalRequest)
                .toString();
    }
}
