/*
 * Implements a tag that sends an HTTP request to the given URL and returns the response object.
 * Each optional keyword argument is copied onto the request only when it is supplied, so unset
 * options keep the request's own defaults. An optional SSL context configures the client, which is
 * built fresh for this call and executed with the interpreter.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.net.http.TsHttpClient;
import com.ixrevex.core.net.http.TsHttpRequest;
import com.ixrevex.core.net.http.TsHttpResponse;
import com.ixrevex.core.net.ssl.TsSslContext;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class WebCall extends TsNativeMethodTag {

    WebCall() { super(StlLogMarkers.WEBCALL); }

    public TsHttpResponse call(
            final TsInterpreter interpreter,
            final TsString url,
            @KeywordOnly @Nullable final TsObject headers,
            @KeywordOnly @Nullable final TsString method,
            @KeywordOnly @Nullable final TsString password,
            @KeywordOnly @Nullable final TsObject postArgs,
            @KeywordOnly @Nullable final TsSslContext sslContext,
            @KeywordOnly @Nullable final TsNumber timeout,
            @KeywordOnly @Nullable final TsString username) {
        // The request starts from the URL alone; headers, method, credentials, post arguments and
        // timeout are layered on below.
        final TsHttpRequest request = new TsHttpRequest(url);
        if (null != headers) {
            request.setHeaders(headers);
        }
        if (null != method) {
            request.setMethod(method);
        }
        if (null != password) {
            request.setPassword(password);
        }
        if (null != postArgs) {
            request.setPostArgs(postArgs);
        }
        // The timeout is passed to setTimeoutSeconds, so the number is read as seconds.
        if (null != timeout) {
            request.setTimeoutSeconds(timeout);
        }
        if (null != username) {
            request.setUsername(username);
        }
        // A new client builder is made for each call and only the SSL context is set on it,
        // unwrapped from the tag's TsSslContext.
        final TsHttpClient.Builder httpClientBuilder = TsHttpClient.builder();
        if (null != sslContext) {
            httpClientBuilder.setSslContext(sslContext.getSslContext());
        }
        final TsHttpClient httpClient = httpClientBuilder.build();
        // The interpreter is passed to execute along with the request.
        return httpClient.execute(interpreter, request);
    }
}
