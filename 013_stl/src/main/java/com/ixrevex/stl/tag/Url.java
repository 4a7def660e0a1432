/*
 * Implements the url tag in two versioned forms handed together to the multi-version base. The
 * version-zero form performs an HTTP request built from string attributes and returns the response
 * body as text. The version-eight form only wraps its argument in a TsUrl object. In the
 * version-zero path, attributes are copied onto a TsHttpRequest, a freshly built TsHttpClient
 * executes it with the interpreter, and the body is reduced to a string.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.net.TsUrl;
import com.ixrevex.core.net.http.TsHttpClient;
import com.ixrevex.core.net.http.TsHttpRequest;
import com.ixrevex.core.net.http.TsHttpResponse;
import com.ixrevex.core.net.mime.TsTextMimeBody;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Url extends TsMultiVersionTag {
    public Url() {
        super(new UrlV0(), new UrlV8());
    }

    public static final class UrlV0 extends TsNativeMethodTag {
        private UrlV0() {
            super(StlLogMarkers.URL, TsVersion.ZERO);
        }
        /**
         * Optional attributes arrive as null when omitted. Password, timeout, username and
         * waitforresult are applied whenever they are non-null, so an empty password or username
         * string is still set on the request.
         */
        public TsString call(TsInterpreter interp,
                             TsString location,
                             @Nullable TsString base,
                             @Nullable TsString useragent,
                             @Nullable TsString from,
                             @Nullable TsString username,
                             @Nullable TsString password,
                             @Nullable TsString postargs,
                             @Nullable TsString postargarray,
                             @Nullable TsText waitforresult,
                             @Nullable TsObject detailedresponse,
                             @Nullable TsNumberOrString maxresultsize,
                             @Nullable TsNumberOrString timeout) {
            final TsHttpRequest request = new TsHttpRequest(location);
            // Headers are gathered with case- and type-sensitive keys and values. Each of the two
            // headers is added at most once, so the multimap ends up with zero, one or two
            // entries.
            final TsImmutableMultimap.Builder<TsString, TsString> headersBuilder = TsImmutableMultimap.builder(
                    Sensitivity.CASE_AND_TYPE_SENSITIVE,
                    TsString.class,
                    Sensitivity.CASE_AND_TYPE_SENSITIVE,
                    TsString.class);

            if (useragent != null && !useragent.isEmpty()) {
                headersBuilder.put(USER_AGENT, useragent);
            }

            if (from != null && !from.isEmpty()) {
                headersBuilder.put(FROM, from);
            }

            final TsImmutableMultimap<TsString, TsString> headers = headersBuilder.build();

            // An empty map leaves the request's headers untouched instead of setting an empty
            // header set.
            if (!headers.isEmpty()) {
                request.setHeaders(headers);
            }

            // A non-empty postargs string wins. Postargarray is consulted only when postargs is
            // null or empty.
            if (postargs != null && !postargs.isEmpty()) {
                request.setPostArgs(postargs);
            } else if (postargarray != null && !postargarray.isEmpty()) {
                // Postargarray holds a variable name, not data. It is resolved in the
                // interpreter's current scope stack, and the resolved value is converted to a
                // TsArray for the post arguments.
                final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(postargarray);

                request.setPostArgs(
                        TsArray.valueOf(
                                interp.getCurrentScopeStack().resolveVariableUnchecked(variable).get()));
            }

            if (password != null) {
                request.setPassword(password);
            }

            if (timeout != null) {
                request.setTimeoutSeconds(TsNumber.valueOf(timeout));
            }

            if (username != null) {
                request.setUsername(username);
            }

            if (waitforresult != null) {
                request.setWaitForResult(TsBoolean.valueOf(waitforresult));
            }

            // A new client is built for every call, and execution receives the interpreter as well
            // as the request.
            final TsHttpResponse httpResponse = TsHttpClient.builder().build().execute(interp, request);

            // A missing body yields the empty string. A text MIME body gives its text, and any
            // other body has its raw content converted to TsString.
            return !httpResponse.getBody().isPresent() ?
                    TsString.EMPTY :
                    httpResponse.getBody().get() instanceof TsTextMimeBody ?
                            ((TsTextMimeBody)httpResponse.getBody().get()).getText() :
                            httpResponse.getBody().get().getRaw().to(TsString.class);
        }

        /**
         * Header names used as keys when the request header map is built.
         */
        private static final TsString FROM = TsString.valueOf("From");
        private static final TsString USER_AGENT = TsString.valueOf("User-Agent");
    }

    public static final class UrlV8 extends TsNativeMethodTag {
        private UrlV8() {
            super(StlLogMarkers.URL, TsVersion.EIGHT);
        }
        /**
         * Converts the argument to a Java string and builds a TsUrl from it.
         */
        public TsUrl call(TsString url) {
            return new TsUrl(url.asString());
        }
    }
}
