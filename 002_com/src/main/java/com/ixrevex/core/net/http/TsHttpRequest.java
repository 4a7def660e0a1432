/*
 * Holds the settings of one script-level HTTP request and turns them into an Apache request
 * through toHttpRequest. Scripts fill it through the setters or the subscript methods, which
 * delegate to SubscriptGettableHelper and SubscriptSettableHelper. Every setting except the URL is
 * optional and can be cleared with the matching unset method. TsHttpClient reads getTimeoutSeconds
 * to choose sync or async execution and calls toHttpRequest once per execute, so later changes
 * affect only later executions.
 */
package com.ixrevex.core.net.http;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptSettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsSubscriptSettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableContainer;
import com.ixrevex.core.util.TsImmutableMultimap;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

/**
 * Represents an HTTP request.
 */
public final class TsHttpRequest
implements TsAssignmentCopyable, TsSubscriptGettable, TsSubscriptSettable {

    public TsHttpRequest(final TsString url) {
        // The URL is kept as text and only parsed into a URI in toHttpRequest, so an invalid URL
        // fails at execution, not here.
        this.url = Preconditions.checkNotNull(url);
    }

    /* (non-Javadoc)
     * @see com.ixrevex.core.lang.TsAssignmentCopyable#copyOnAssignment()
     */
    @Override
    public final TsObject copyOnAssignment() {
        // Assignment shares this mutable instance, so a setter called through one variable is seen
        // through every other variable holding it.
        return this;
    }

    public final Optional<TsImmutableContainer<?, ?>> getHeaders() {
        return this.headers;
    }
    
    public final Optional<TsString> getMethod() {
        return this.method;
    }
    
    public final Optional<TsString> getPassword() {
        return this.password;
    }
    
    /**
     * The container form wins when both forms are set, which is the same choice toHttpRequest
     * makes for the body.
     */
    public final Optional<? extends TsObject> getPostArgs() {
        if (this.postArgsContainer.isPresent()) {
            return this.postArgsContainer;
        } else if (this.postArgsString.isPresent()) {
            return this.postArgsString;
        } else {
            return Optional.absent();
        }
    }
    
    /* (non-Javadoc)
     * @see com.ixrevex.core.lang.TsSubscriptGettable#getSubscripts(com.ixrevex.core.interpreter.TsInterpreter, com.ixrevex.core.lang.TsVariableSubscriptList)
     */
    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
    throws SubscriptsOutOfBoundsException {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }
    
    /**
     * @return the number of seconds to wait; 0 means do not wait at all, a negative value means wait with the default timeout
     */
    public final Optional<TsNumber> getTimeoutSeconds() {
        return this.timeoutSeconds;
    }
    
    public final TsString getUrl() {
        return this.url;
    }
    
    public final Optional<TsString> getUsername() {
        return this.username;
    }
    
    public final void setHeaders(final TsArray headers) {
        // Rows are read from columns 1 and 2, so a 3x2 array gives three name/value pairs; any
        // other column count is rejected before anything is stored.
        if (headers.numCols() != 2) {
            throw new TsIllegalArgumentException(String.format("headers array must have 2 columns, not %d", headers.numCols()));
        }
        // The multimap keeps repeated header names; toHttpRequest later uses setHeader, so a later
        // value of a name replaces an earlier one.
        final TsImmutableMultimap.Builder<TsString, TsString> headersBuilder =
                TsImmutableMultimap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class,
                        Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class);
        for (final TsArray.TsArrayRow headerRow : headers.rows()) {
            headersBuilder.put(TsString.valueOf(headerRow.get(1)), TsString.valueOf(headerRow.get(2)));
        }
        this.setHeaders(headersBuilder.build());
    }
    
    public final void setHeaders(final TsImmutableContainer<?, ?> headers) {
        this.headers = Optional.of(headers);
    }
    
    public final void setHeaders(final TsObject headers) {
        // The array check comes first, so a value is converted row by row when it is an array; any
        // other type besides a container is rejected.
        if (headers instanceof TsArray) {
            this.setHeaders((TsArray) headers);
        } else if (headers instanceof TsImmutableContainer) {
            this.setHeaders((TsImmutableContainer<?, ?>) headers);
        } else {
            throw new TsIllegalArgumentException("expected headers to be an array or container");
        }
    }
    
    public final void setMethod(final TsString method) {
        this.method = Optional.of(method);
        // Only GET and POST are accepted later in toHttpRequest; other non-empty names pass here
        // and fail only at execution.
        Preconditions.checkArgument(!method.isEmpty());
    }
    
    public final void setPassword(final TsString password) {
        this.password = Optional.of(password);
    }
    
    public final void setPostArgs(final TsArray postArgs) {
        // Uses the same two-column layout as setHeaders(TsArray): column 1 is the field name,
        // column 2 its value.
        final TsImmutableMultimap.Builder<TsString, TsString> postArgsBuilder =
                TsImmutableMultimap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class,
                        Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class);
        if (postArgs.numCols() != 2) {
            throw new TsIllegalArgumentException(String.format("post args array must have 2 columns, not %d", postArgs.numCols()));
        }
        for (final TsArray.TsArrayRow postArgRow : postArgs.rows()) {
            postArgsBuilder.put(TsString.valueOf(postArgRow.get(1)), TsString.valueOf(postArgRow.get(2)));
        }
        this.setPostArgs(postArgsBuilder.build());
    }
    
    public final void setPostArgs(final TsImmutableContainer<?, ?> postArgs) {
        this.postArgsContainer = Optional.of(postArgs);
        // Setting the container does not clear an earlier string form; both may be present, and
        // the container then takes precedence.
        Preconditions.checkArgument(!postArgs.isEmpty());
    }
    
    public final void setPostArgs(final TsObject postArgs) {
        // Arrays are checked before containers, and strings last, so each input type reaches the
        // matching overload.
        if (postArgs instanceof TsArray) {
            this.setPostArgs((TsArray) postArgs);
        } else if (postArgs instanceof TsImmutableContainer<?, ?>) {
            this.setPostArgs((TsImmutableContainer<?, ?>) postArgs);
        } else if (postArgs instanceof TsString) {
            this.setPostArgs((TsString) postArgs);
        } else {
            throw new TsIllegalArgumentException("expected post args to be an array, container, or string");
        }
    }
    
    public final void setPostArgs(final TsString postArgs) {
        this.postArgsString = Optional.of(postArgs);
        // An empty string body is rejected, as are empty containers in the container overload.
        Preconditions.checkArgument(!postArgs.isEmpty());
    }
    
    /* (non-Javadoc)
     * @see com.ixrevex.core.lang.TsSubscriptSettable#setSubscripts(com.ixrevex.core.lang.TsVariableSubscriptList, com.ixrevex.core.lang.TsObject)
     */
    @Override
    public final void setSubscripts(final TsVariableSubscriptList subscripts, final TsObject newValue)
    throws SubscriptsOutOfBoundsException {
        SubscriptSettableHelper.setSubscriptsByReflection(this, subscripts, newValue);
    }

    public final void setTimeoutSeconds(final TsNumber timeoutSeconds) {
        // 0 selects async execution, a positive value a sync timeout in seconds, and a negative
        // value the client's 60000 ms default.
        this.timeoutSeconds = Optional.of(timeoutSeconds);
    }
    
    public final void setUsername(final TsString username) {
        this.username = Optional.of(username);
        Preconditions.checkArgument(!username.isEmpty());
    }

    public final void setWaitForResult(final TsBoolean waitForResult) {
        // True turns an absent or 0 timeout into -1, meaning wait with the default, but keeps an
        // existing positive or negative value; false forces 0, meaning async.
        if (waitForResult.asBoolean()) {
            if (!this.timeoutSeconds.isPresent() || this.timeoutSeconds.get().intValue() == 0) {
                this.timeoutSeconds = Optional.of(TsNumber.valueOf(-1));
            }
        } else {
            this.timeoutSeconds = Optional.of(TsNumber.ZERO);
        }
    }
    
    public HttpRequestBase toHttpRequest(final TsInterpreter interpreter)
    throws AuthenticationException, UnsupportedEncodingException, URISyntaxException {
        // Throws URISyntaxException for invalid URL text; TsHttpClient wraps it.
        final URI uri = new URI(this.url.asString());
        
        final HttpRequestBase httpRequest;
        // Any post args force a POST and override a method set by setMethod, even GET.
        if (this.postArgsContainer.isPresent() || this.postArgsString.isPresent()) {
            final HttpPost postRequest = new HttpPost(uri);
            if (this.postArgsContainer.isPresent()) {
                final List <NameValuePair> nvps = Lists.newArrayList();
                // Each entry becomes a form field that UrlEncodedFormEntity percent-encodes, so a
                // field a with value "x y" is sent as a=x+y.
                for (final Map.Entry<?, ?> entry : this.postArgsContainer.get().entries()) {
                    nvps.add(new BasicNameValuePair(TsString.valueOf((TsObject) entry.getKey()).asString(),
                            TsString.valueOf((TsObject) entry.getValue()).asString()));
                }
                postRequest.setEntity(new UrlEncodedFormEntity(nvps));
            } else {
                // The string is sent as the raw body; unless a Content-Type header is given, it is
                // still labelled form-encoded below.
                postRequest.setEntity(new StringEntity(this.postArgsString.get().asString()));
            }
            httpRequest = postRequest;
        } else {
            if (this.method.isPresent()) {
                // Method names compare case-insensitively, so "post" gives a bodiless POST.
                switch (this.method.get().asString().toUpperCase()) {
                case "GET":
                    httpRequest = new HttpGet(uri);
                    break;
                case "POST":
                    httpRequest = new HttpPost(uri);
                    break;
                default:
                    throw new UnsupportedOperationException(this.method.get().asString());
                }
            } else {
                // GET is the default when neither post args nor a method is set.
                httpRequest = new HttpGet(uri);
            }
        }
        
        // headers
        boolean userAgentSet = false;
        boolean contentTypeSet = false;
        if (this.headers.isPresent()) {
            for (final Map.Entry<?, ?> header : this.headers.get().entries()) {
                final String headerName = TsString.valueOf((TsObject) header.getKey()).asString();
                final String headerValue = TsString.valueOf((TsObject) header.getValue()).asString();
                
                // An empty User-Agent header is skipped rather than sent, so the configured agent
                // is used instead.
                if (headerName.equalsIgnoreCase("User-Agent")) {
                    if (!headerValue.isEmpty()) {
                        httpRequest.setHeader(headerName, headerValue);
                        userAgentSet = true;
                    }
                } else if (headerName.equalsIgnoreCase("Content-Type")) {
                    contentTypeSet = true;
                    httpRequest.setHeader(headerName, headerValue);
                } else {
                    httpRequest.setHeader(headerName, headerValue);
                }
            }
        }
        // A POST without an explicit Content-Type defaults to form encoding, including string
        // bodies and bodiless POSTs.
        if (!contentTypeSet && httpRequest.getMethod().equalsIgnoreCase("POST")) {
            httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        if (!userAgentSet) {
            // Reads the user agent from the interpreter's configuration stack; an empty value
            // leaves the header unset.
            final String configuredUserAgent = interpreter.getCurrentScopeStack().getConfigurationStack().getUserAgent().asString();
            if (!configuredUserAgent.isEmpty()) {
                httpRequest.setHeader("User-Agent", configuredUserAgent);
            }
        }
        // authentication
        if (this.username.isPresent()) {
            final UsernamePasswordCredentials credentials;
            // An absent or empty password becomes an empty password, so a username alone still
            // produces a Basic header.
            if (this.password.isPresent() && !this.password.get().isEmpty()) {
                credentials = new UsernamePasswordCredentials(this.username.get().asString(), this.password.get().asString());
            } else {
                credentials = new UsernamePasswordCredentials(this.username.get().asString(), "");
            }
            // BasicScheme builds the Authorization header directly, so the credentials go with the
            // first request instead of after a server challenge.
            final Header authHeader = new BasicScheme().authenticate(credentials, httpRequest, new BasicHttpContext());
            // addHeader appends, so an Authorization header given through setHeaders is kept
            // alongside this one.
            httpRequest.addHeader(authHeader);
        }
        
        return httpRequest;
    }

    public final void unsetHeaders() {
        this.headers = Optional.absent();
    }
    
    public final void unsetMethod() {
        this.method = Optional.absent();
    }
    
    public final void unsetPassword() {
        this.password = Optional.absent();
    }
    
    public final void unsetPostArgs() {
        // Both post arg forms are cleared together, so the request falls back to its method or to
        // GET.
        this.postArgsContainer = Optional.absent();
        this.postArgsString = Optional.absent();
    }
    
    /* (non-Javadoc)
     * @see com.ixrevex.core.lang.TsSubscriptSettable#unsetSubscripts(com.ixrevex.core.lang.TsVariableSubscriptList)
     */
    @Override
    public final void unsetSubscripts(final TsVariableSubscriptList subscripts)
    throws SubscriptsOutOfBoundsException {
        SubscriptSettableHelper.unsetSubscriptsByReflection(this, subscripts);
    }
    
    public final void unsetTimeoutSeconds() {
        this.timeoutSeconds = Optional.absent();
    }
    
    public final void unsetUsername() {
        this.username = Optional.absent();
    }
    
    /**
     * An absent field means the default is used in toHttpRequest or TsHttpClient.
     */
    private Optional<TsImmutableContainer<?, ?>> headers = Optional.absent();
    private Optional<TsString> method = Optional.absent();
    private Optional<TsString> password = Optional.absent();
    private Optional<TsImmutableContainer<?, ?>> postArgsContainer = Optional.absent();
    private Optional<TsString> postArgsString = Optional.absent();
    private Optional<TsNumber> timeoutSeconds = Optional.absent();
    /**
     * The only required setting and the only final field.
     */
    private final TsString url;
    private Optional<TsString> username = Optional.absent();

}
