/*
 * Runs TsHttpRequest objects through Apache HttpClient and turns the results into TsHttpResponse
 * values. execute converts the request and picks a socket timeout and a mode from the request's
 * timeout seconds. It then either runs the request on the calling thread and parses the reply, or
 * fires it on a new thread and returns a fixed 200 response at once. Each run builds a fresh
 * CloseableHttpClient, but all runs of one instance share its cookie store and optional
 * SSLContext. Instances are created only through Builder.
 */
package com.ixrevex.core.net.http;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.mime.TsMimeBody;
import com.ixrevex.core.net.mime.TsMimeHeaders;
import com.ixrevex.core.net.mime.TsTextMimeBody;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;

import javax.net.ssl.SSLContext;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Executes {@link TsHttpRequest} objects.
 */
public final class TsHttpClient {
    
    /**
     * Collects optional settings; without setSslContext the built client leaves
     * HttpClientBuilder's SSL setup untouched.
     */
    public static final class Builder {

        public final TsHttpClient build() {
            return new TsHttpClient(this.sslContext);
        }
        
        public final Builder setSslContext(final SSLContext sslContext) {
            // Optional.of rejects null, so a null context fails here rather than at request time.
            this.sslContext = Optional.of(sslContext);
            return this;
        }
        
        private Builder() {
            // private constructor
        }
        
        private Optional<SSLContext> sslContext = Optional.absent();
        
    }
    
    public static final Builder builder() {
        return new Builder();
    }

    public final TsHttpResponse execute(final TsInterpreter interpreter, final TsHttpRequest request) {
        final HttpRequestBase delegateRequest;
        try {
            delegateRequest = request.toHttpRequest(interpreter);
        } catch (AuthenticationException | UnsupportedEncodingException | URISyntaxException e) {
            throw TsException.wrap(e);
        }
        
        // Timeout rules: absent or negative seconds keep synchronous mode with 60000 ms; 0
        // switches to fire-and-forget with 250 ms; a positive value n gives synchronous mode with
        // n*1000 ms, so 5 becomes 5000.
        boolean sync = true;
        int timeoutMs = 60000; // default
        if (request.getTimeoutSeconds().isPresent()) {
            if (request.getTimeoutSeconds().get().intValue() == 0) {
                // asynchronous
                sync = false;
                // The short timeout bounds how long the background thread waits between packets; a
                // resulting SocketTimeoutException is an IOException and is only logged in
                // __executeAsync.
                timeoutMs = 250;
            } else if (request.getTimeoutSeconds().get().intValue() > 0) {
                // synchronous with the specified timeout
                sync = true;
                timeoutMs = request.getTimeoutSeconds().get().intValue() * 1000;
            }
        }
        
        // Starting from the library defaults means only the socket timeout, the longest idle wait
        // between data packets, changes; connect and connection-request timeouts keep their
        // default values.
        final RequestConfig.Builder requestConfigBuilder = RequestConfig.copy(RequestConfig.DEFAULT);
        requestConfigBuilder.setSocketTimeout(timeoutMs);
        final RequestConfig requestConfig = requestConfigBuilder.build();
        delegateRequest.setConfig(requestConfig);
        
        if (sync) {
            return __executeSync(delegateRequest);
        } else {
            __executeAsync(interpreter, delegateRequest);
            // The caller gets this shared canned 200 response whether or not the background
            // request later succeeds.
            return OK_RESPONSE;
        }
    }
    
    /**
     * Every client built in __newHttpClient uses this store, so cookies set by one response are
     * sent on later requests from this instance, including asynchronous ones.
     */
    public final CookieStore getCookieStore() {
        return this.cookieStore;
    }
    
    private TsHttpClient(final Optional<SSLContext> sslContext) {
        this.sslContext = Preconditions.checkNotNull(sslContext);
    }
    
    private void __executeAsync(final TsInterpreter interpreter, final HttpRequestBase request) {
        // Starts a new thread on each call; the response is closed unread, and the interpreter is
        // captured only to reach its logger.
        new Thread() {
            @Override
            public void run() {
                try (final CloseableHttpClient httpClient = __newHttpClient();
                    final CloseableHttpResponse response = httpClient.execute(request)) {
                    // do nothing
                } catch (final IOException e) {
                    interpreter.getCurrentLogger().warn(
                            CoreLogMarkers.HTTP_CLIENT, "I/O exception on asynchronous HTTP client request: ", e);
                }
            }
        }.start();
    }
    
    /**
     * Blocks until the response is parsed; a SocketTimeoutException, caught ahead of the broader
     * IOException it extends, becomes the shared 408 response, and any other I/O failure is
     * wrapped and thrown.
     */
    private TsHttpResponse __executeSync(final HttpRequestBase request) {
        try (final CloseableHttpClient httpClient = this.__newHttpClient();
            final CloseableHttpResponse response = httpClient.execute(request)) {
            // Parsing has to happen inside the try block because closing the response and the
            // client at its end releases the connection and its content stream.
            return HttpResponseParser.getInstance().parseHttpResponse(response);
        } catch (final SocketTimeoutException timeout) {
            // the request timed out
            return TIMEOUT_RESPONSE;
        } catch (final IOException e) {
            throw TsException.wrap(e);
        }
    }
    
    /**
     * Builds a new client for each request, reusing this instance's cookie store and, when one is
     * set, its SSLContext.
     */
    private CloseableHttpClient __newHttpClient() {
        final HttpClientBuilder builder = HttpClientBuilder.create();
        builder.setDefaultCookieStore(this.cookieStore);
        if (this.sslContext.isPresent()) {
            builder.setSSLContext(this.sslContext.get());
        }
        return builder.build();
    }
    
    private final CookieStore cookieStore = new BasicCookieStore();
    private final Optional<SSLContext> sslContext;
    
    private static final TsHttpResponse OK_RESPONSE =
            new TsHttpResponse(Optional.<TsMimeBody>absent(),
                    TsMimeHeaders.EMPTY,
                    TsString.valueOf("OK"),
                    TsNumber.valueOf(200));
    private static final String TIMEOUT_RESPONSE_BODY = "The request timed out";
    /**
     * Built once and returned on every timeout: status 408 with no headers and a text body that
     * holds the message both as UTF-8-tagged bytes and as a string.
     */
    private static final TsHttpResponse TIMEOUT_RESPONSE =
            new TsHttpResponse(Optional.<TsMimeBody>of(
                        new TsTextMimeBody(Optional.absent(),
                                TsByteBuffer.wrap(TIMEOUT_RESPONSE_BODY.getBytes(),
                                        Optional.of(TsCharset.valueOf(Charsets.UTF_8))),
                                            TsString.valueOf(TIMEOUT_RESPONSE_BODY))),
                    TsMimeHeaders.EMPTY,
                    TsString.valueOf("Request Timeout"),
                    TsNumber.valueOf(408));

}
