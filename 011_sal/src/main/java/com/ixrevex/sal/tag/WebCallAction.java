/*
 * Sends one HTTP request on behalf of the interpreted language and returns the response body as a
 * string. Optional client certificate and private key become an in-memory key store, and optional
 * server certificates become a trust store; both feed one SSL context that is set on the client
 * builder. Headers, method, credentials, timeout and POST data are then set on the request. The
 * client is built only after this SSL setup and then executed. Status code, reason phrase and
 * headers are written into variables whose names the caller passes, and the body can get a base
 * element inserted after its head tag.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.net.http.TsHttpClient;
import com.ixrevex.core.net.http.TsHttpRequest;
import com.ixrevex.core.net.http.TsHttpResponse;
import com.ixrevex.core.net.mime.TsTextMimeBody;
import com.ixrevex.core.security.TsPrivateKey;
import com.ixrevex.core.security.cert.TsX509Certificate;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsMultimap;
import com.ixrevex.sal.SalLogMarkers;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.http.ssl.SSLContextBuilder;

final class WebCallAction extends TsNativeMethodTag {

    WebCallAction() {
        super(SalLogMarkers.WEBCALL_ACTION);
    }

    /**
     * WebCall
     *
     * @param interpreter the interpreter to evaluate the request with
     * @param requestUrl the URL for the request
     * @param clientCert a certificate to authenticate the client
     * @param clientPrivateKey the private key for the client certificate in `clientCert`
     * @param requestHeaders an array or list of name,value pairs
     * @param requestMethod the HTTP request method (GET, POST, etc.)
     * @param requestPostArgArray an array of name,value pairs
     * @param requestPostArgList a list of name,value pairs
     * @param requestPostArgString the raw POST data to push to the server
     * @param requestTimeout the maximum time the webserver is given to respond (in seconds)
     * @param responseBaseHref specify a base URL for the response data
     * @param responseHeaders a variable to write response header data to
     * @param requestPassword the password to use for authentication
     * @param responseReasonPhrase a variable to write the response "reason phrase" to
     * @param responseStatusCode a variable to write the response status code to
     * @param requestUsername the username to use for authentication
     * @param serverCert a certificate which authenticates the server
     *
     * @return the response data
     */
    public TsString call(
        final TsInterpreter interpreter,
        final TsString requestUrl,
        @KeywordOnly @Nullable final TsX509Certificate clientCert,
        @KeywordOnly @Nullable final TsPrivateKey clientPrivateKey,
        @KeywordOnly @Nullable TsObject requestHeaders,
        @KeywordOnly @Nullable TsString requestMethod,
        @KeywordOnly @Nullable final TsObject requestPostArgArray,
        @KeywordOnly @Nullable final TsMultimap<TsObject, TsObject> requestPostArgList,
        @KeywordOnly @Nullable final TsString requestPostArgString,
        @KeywordOnly @Nullable final TsNumber requestTimeout,
        @KeywordOnly @Nullable final TsString responseBaseHref,
        @KeywordOnly @Nullable final TsString responseHeaders,
        @KeywordOnly @Nullable final TsString requestPassword,
        @KeywordOnly @Nullable final TsString responseReasonPhrase,
        @KeywordOnly @Nullable final TsString responseStatusCode,
        @KeywordOnly @Nullable final TsString requestUsername,
        @KeywordOnly @Nullable final TsX509Certificate serverCert
    ) {
        // The builder only gathers SSL settings here; the client itself is built near the end,
        // once the SSL context is known.
        final TsHttpClient.Builder httpClientBuilder = TsHttpClient.builder();
        final TsHttpRequest request = new TsHttpRequest(requestUrl);

        SSLContextBuilder sslContextBuilder = null;

        // Client authentication needs both halves, so passing only a certificate or only a key is
        // rejected before any key store is created.
        if (clientCert != null || clientPrivateKey != null) {
            if (clientCert == null || clientPrivateKey == null) {
                throw new TsIllegalArgumentException("must specify both client certificate and private key if either is specified");
            }
            if (sslContextBuilder == null) {
                sslContextBuilder = SSLContextBuilder.create();
            }

            try {
                // load(null) initializes an empty store that exists only in memory, so nothing is
                // read from or written to disk.
                final KeyStore keyStore = KeyStore.getInstance("JKS");
                keyStore.load(null);

                // A chain is rejected here: the key entry below pairs the key with exactly this
                // one certificate, so two certificates in clientCert cause an error rather than a
                // partial chain.
                if (clientCert.getX509Certificates().size() != 1) {
                    throw new TsIllegalArgumentException("can only specify one client certificate");
                }
                final X509Certificate cert = clientCert.getX509Certificates().get(0);
                keyStore.setCertificateEntry("cert-alias", cert);
                // The key is stored under TEMP_KEYSTORE_PASSWORD, and loadKeyMaterial must be
                // given that same password to recover it; changing one without the other makes
                // loading the key fail.
                keyStore.setKeyEntry(
                    "key-alias",
                    clientPrivateKey.getPrivateKey(),
                    TEMP_KEYSTORE_PASSWORD,
                    new Certificate[]{cert}
                );
                sslContextBuilder.loadKeyMaterial(keyStore, TEMP_KEYSTORE_PASSWORD);
            } catch (final
                    NoSuchAlgorithmException
                    | CertificateException
                    | KeyStoreException
                    | UnrecoverableKeyException e
            ) {
                // The cause goes to the log, while the script only sees a generic argument error;
                // an IOException from load is rethrown wrapped instead.
                _error(interpreter, "error installing client certificate: ", e);
                throw new TsIllegalArgumentException(
                    "error installing client certificate, see log for details"
                );
            } catch (final IOException e) {
                throw TsException.wrap(e);
            }
        }

        if (serverCert != null) {
            if (sslContextBuilder == null) {
                sslContextBuilder = SSLContextBuilder.create();
            }

            try {
                final KeyStore trustStore = KeyStore.getInstance("JKS");
                trustStore.load(null);

                // Each certificate gets its own alias (cert-alias-0, cert-alias-1, ...), because
                // setCertificateEntry with a repeated alias would replace the earlier certificate.
                int certI = 0;
                for (final X509Certificate cert : serverCert.getX509Certificates()) {
                    trustStore.setCertificateEntry("cert-alias-" + certI, cert);
                    certI++;
                }
                sslContextBuilder.loadTrustMaterial(trustStore, null);
            } catch (final
                    NoSuchAlgorithmException
                    | CertificateException
                    | KeyStoreException e
            ) {
                _error(interpreter, "error installing server certificate: ", e);
                throw new TsIllegalArgumentException(
                    "error installing server certificate, see log for details"
                );
            } catch (final IOException e) {
                throw TsException.wrap(e);
            }
        }

        // The builder exists only when a client or server certificate was given; otherwise no SSL
        // context is set on the client builder.
        if (sslContextBuilder != null) {
            try {
                httpClientBuilder.setSslContext(sslContextBuilder.build());
            } catch (final
                    KeyManagementException
                    | NoSuchAlgorithmException e
            ) {
                _error(interpreter, "error building SSL context: ", e);
                throw new TsIllegalArgumentException(
                    "error building SSL context, see log for details"
                );
            }
        }

        // A string here is taken as the name of a script variable holding the headers, resolved in
        // the current scope. If the variable or subscript cannot be resolved, no headers are sent
        // and no error is raised.
        if (requestHeaders instanceof TsString) {
            try {
                requestHeaders = interpreter.getCurrentScopeStack().resolveVariableChecked(InterpretedVariableFactory.getInstance().valueOf((TsString)requestHeaders)).get();
            } catch (final NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
                requestHeaders = null;
            }
        }
        if (requestHeaders != null) {
            final TsImmutableMultimap.Builder<TsString, TsString> requestHeadersBuilder = TsImmutableMultimap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class);

            // An array must have exactly two columns; each row gives one header, with column 1 as
            // the name and column 2 as the value, both converted with TsString.valueOf. For
            // example, a row of ("Accept", "text/html") becomes the header Accept: text/html.
            if (requestHeaders instanceof TsArray) {
                final TsArray requestHeadersArray = (TsArray) requestHeaders;

                if (requestHeadersArray.numCols() != 2) {
                    throw new TsIllegalArgumentException(String.format("headers array must have 2 columns, not %d", requestHeadersArray.numCols()));
                }

                for (final TsArray.TsArrayRow requestHeader : requestHeadersArray.rows()) {
                    requestHeadersBuilder.put(
                        TsString.valueOf(requestHeader.get(1)),
                        TsString.valueOf(requestHeader.get(2))
                    );
                }
            } else if (requestHeaders instanceof TsContainer) {
                final TsContainer<TsObject, TsObject> requestHeadersMap = (TsContainer<TsObject, TsObject>) requestHeaders;

                for (final Map.Entry<TsObject, TsObject> requestHeaderEntry : requestHeadersMap.entries()) {
                    requestHeadersBuilder.put(
                        TsString.valueOf(requestHeaderEntry.getKey()),
                        TsString.valueOf(requestHeaderEntry.getValue())
                    );
                }
            } else {
                throw new TsIllegalArgumentException("request headers array is not an array");
            }
            request.setHeaders(requestHeadersBuilder.build());
        }

        if (requestMethod != null) {
            // "FORM", matched in any letter case, is sent as POST; every other method string is
            // passed through unchanged.
            if (requestMethod.equalsIgnoreCase("FORM")) {
                requestMethod = TsString.valueOf("POST");
            }
            request.setMethod(requestMethod);
        }

        if (requestPassword != null) {
            request.setPassword(requestPassword);
        }

        if (requestTimeout != null) {
            request.setTimeoutSeconds(requestTimeout);
        }

        if (requestUsername != null) {
            request.setUsername(requestUsername);
        }

        // One builder collects the POST pairs from both the array and the list arguments. Array
        // entries are added first and list entries after them, so both arguments may be given at
        // once.
        final TsImmutableMultimap.Builder<TsString, TsString> requestEntityBuilder = TsImmutableMultimap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class);

        if (requestPostArgArray != null) {
            if (requestPostArgArray instanceof TsArray) {
                final TsArray requestPostArgTsArray = (TsArray) requestPostArgArray;

                if (requestPostArgTsArray.numCols() != 2) {
                    throw new TsIllegalArgumentException(String.format("POST argument array must have 2 columns, not %d", requestPostArgTsArray.numCols()));
                }
                // An empty array only logs a warning. The entity may then stay empty, which lets a
                // raw POST string be used instead.
                if (requestPostArgTsArray.numRows() == 0) {
                    _warn(interpreter, "POST argument array has no rows");
                }

                for (final TsArray.TsArrayRow requestPostArg : requestPostArgTsArray.rows()) {
                    requestEntityBuilder.put(
                        TsString.valueOf(requestPostArg.get(1)),
                        TsString.valueOf(requestPostArg.get(2))
                    );
                }
            } else if (requestPostArgArray instanceof TsContainer) {
                final TsContainer<TsObject, TsObject> requestPostArgMap = (TsContainer<TsObject, TsObject>) requestPostArgArray;

                for (final Map.Entry<TsObject, TsObject> requestPostArg : requestPostArgMap.entries()) {
                    requestEntityBuilder.put(
                        TsString.valueOf(requestPostArg.getKey()),
                        TsString.valueOf(requestPostArg.getValue())
                    );
                }
            } else {
                throw new TsIllegalArgumentException("request POST arg array is not an array");
            }
        }
        if (requestPostArgList != null) {
            for (final Map.Entry<TsObject, TsObject> requestPostArg : requestPostArgList.entries()) {
                requestEntityBuilder.put(
                    TsString.valueOf(requestPostArg.getKey()),
                    TsString.valueOf(requestPostArg.getValue())
                );
            }
        }

        final TsImmutableMultimap<TsString, TsString> requestEntity = requestEntityBuilder.build();
        // Name-value pairs take precedence over the raw POST string. For example, with one pair
        // from the list and a raw string of 5 characters, only the pair is sent and a warning
        // reports that 5 characters were ignored. An empty raw string is never sent.
        if (!requestEntity.isEmpty()) {
            request.setPostArgs(requestEntity);
            if (
                requestPostArgString != null
                && !requestPostArgString.isEmpty()
            ) {
                _warn(interpreter, "ignoring {} characters of POST argument data", requestPostArgString.size());
            }
        } else if (
            requestPostArgString != null
            && !requestPostArgString.isEmpty()
        ) {
            request.setPostArgs(requestPostArgString);
        }

        // Building the client here picks up the SSL context set earlier; this happens only after
        // that setup because of the build order.
        final TsHttpClient httpClient = httpClientBuilder.build();
        final TsHttpResponse response = httpClient.execute(interpreter, request);

        // Each of the three output arguments is optional. When given, it names a variable that is
        // bound in the current scope to the response's headers, reason phrase or status code.
        if (responseHeaders != null) {
            interpreter.getCurrentScopeStack().bindVariable(
                InterpretedVariableFactory.getInstance().valueOf(responseHeaders),
                response.getHeaders()
            );
        }
        if (responseReasonPhrase != null) {
            interpreter.getCurrentScopeStack().bindVariable(
                InterpretedVariableFactory.getInstance().valueOf(responseReasonPhrase),
                response.getReasonPhrase()
            );
        }
        if (responseStatusCode != null) {
            interpreter.getCurrentScopeStack().bindVariable(
                InterpretedVariableFactory.getInstance().valueOf(responseStatusCode),
                response.getStatusCode()
            );
        }

        TsString responseData;
        // A text body supplies its text directly, and any other body type has its raw content
        // converted to a string. A missing body gives the empty string, which also skips the
        // base-href step below.
        if (response.getBody().isPresent()) {
            if (response.getBody().get() instanceof TsTextMimeBody) {
                responseData = ((TsTextMimeBody) response.getBody().get()).getText();
            } else {
                responseData = response.getBody().get().getRaw().to(TsString.class);
            }
        } else {
            responseData = TsString.EMPTY;
        }

        // Only the first "<head>" is found, matched in any letter case, and it is replaced by a
        // lowercase head tag followed by a base element. For example, with the body
        // "<HTML><HEAD>x" and the href "/docs/", the tag is found at index 6, and the result is
        // "<HTML><head><base href="/docs/">x". A body without a head tag is returned unchanged.
        if (!responseData.isEmpty() && responseBaseHref != null) {
            // this is not by any means a great way to do this... *but it seems to work well enough*
            final int headI = responseData.asString().toLowerCase().indexOf("<head>");
            if (headI != -1) {
                responseData = TsString.valueOf(
                    responseData.asString().substring(0, headI)
                    + "<head><base href=\"" + responseBaseHref.asString() + "\">"
                    + responseData.asString().substring(headI + 6)
                );
            }
        }

        return responseData;
    }

    // password of the in-memory keystore holding the client key
    private static final char[] TEMP_KEYSTORE_PASSWORD = "TEMP_KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray();
}
