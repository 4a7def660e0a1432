/*
 * Converts an Apache HttpClient response into a TsHttpResponse by reading the whole body into a
 * byte buffer and copying the headers, reason phrase and status code. One instance is shared
 * through getInstance. parseHttpResponse calls the two private helpers and passes their results
 * straight to the TsHttpResponse constructor.
 */
package com.ixrevex.core.net.http;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.mime.MimeBodyParser;
import com.ixrevex.core.net.mime.TsBinaryMimeBody;
import com.ixrevex.core.net.mime.TsMimeBody;
import com.ixrevex.core.net.mime.TsMimeHeader;
import com.ixrevex.core.net.mime.TsMimeHeaders;

import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Parses Apache {@link HttpResponse} objects into {@link TsHttpResponse} objects.
 */
final class HttpResponseParser {

    public static HttpResponseParser getInstance() {
        return instance;
    }
    
    public TsHttpResponse parseHttpResponse(final HttpResponse httpResponse)
    throws IOException {
        // The entity stream is read here, so the response must still be open; TsHttpClient closes
        // it only after this returns.
        return new TsHttpResponse(__parseBody(httpResponse.getEntity()),
                __parseHeaders(httpResponse.getAllHeaders()),
                TsString.valueOf(httpResponse.getStatusLine().getReasonPhrase()),
                TsNumber.valueOf(httpResponse.getStatusLine().getStatusCode()));
    }
    
    private Optional<TsMimeBody> __parseBody(@Nullable final HttpEntity httpEntity)
    throws IOException {
        // A response without an entity gives an absent body rather than an empty one.
        if (httpEntity == null) {
            return Optional.absent();
        }
        
        // Reads the entire content stream into memory, dropping a leading byte order mark.
        final TsByteBuffer rawByteBuffer =
                TsByteBuffer.readExcludingBom(Optional.absent(), httpEntity.getContent());
        // Without a Content-Type header the bytes are kept as a binary body; otherwise the header
        // value decides the body type through MimeBodyParser.
        if (httpEntity.getContentType() == null) {
            return Optional.<TsMimeBody>of(new TsBinaryMimeBody(rawByteBuffer));
        }

        return Optional.<TsMimeBody>of(
                MimeBodyParser.getInstance().parseMimeBody(httpEntity.getContentType().getValue(), rawByteBuffer));
    }
    
    private TsMimeHeaders __parseHeaders(final Header[] headers) {
        // An empty header array reuses the shared EMPTY instance instead of building a new list.
        if (headers.length == 0) {
            return TsMimeHeaders.EMPTY;
        } else {
            final ImmutableList.Builder<TsMimeHeader> headersBuilder = ImmutableList.builder();
            // Keeps the order and any repeated names exactly as the response listed them.
            for (final Header header : headers) {
                headersBuilder.add(new TsMimeHeader(TsString.valueOf(header.getName()), TsString.valueOf(header.getValue())));
            }
            return new TsMimeHeaders(headersBuilder.build());
        }
    }
    
    private static final HttpResponseParser instance = new HttpResponseParser();
    
}
