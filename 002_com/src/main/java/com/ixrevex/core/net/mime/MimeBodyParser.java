/*
 * Turns a Content-Type string and a raw byte buffer into a tree of TsMimeBody values using Apache
 * James mime4j. parseMimeBody resolves the declared charset, parses the bytes headlessly with that
 * type, then hands the body to __parseBody, which dispatches to the binary, text or multipart
 * builder. A depth counter passed down the recursion decides where raw bytes come from: the top
 * level reuses the whole input buffer, while parts read their own content stream. The only state
 * is one shared instance.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Optional;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.Charset;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.dom.BinaryBody;
import org.apache.james.mime4j.dom.Body;
import org.apache.james.mime4j.dom.Entity;
import org.apache.james.mime4j.dom.Message;
import org.apache.james.mime4j.dom.Multipart;
import org.apache.james.mime4j.dom.SingleBody;
import org.apache.james.mime4j.dom.TextBody;
import org.apache.james.mime4j.dom.field.ContentTypeField;
import org.apache.james.mime4j.field.ContentTypeFieldImpl;
import org.apache.james.mime4j.message.DefaultMessageBuilder;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;
import org.apache.james.mime4j.util.ByteSequence;

public final class MimeBodyParser {

    public static MimeBodyParser getInstance() {
        return instance;
    }

    /**
     * Returns absent when the Content-Type has no charset parameter or the JVM does not know the
     * name. For example, 'text/html; charset=utf-8' yields UTF-8, while 'text/html' and
     * 'text/plain; charset=nonsense' both yield absent.
     */
    public Optional<TsCharset> parseContentTypeCharset(final String contentType) {
        // mime4j's field parser takes a Field, so the plain string is wrapped in a minimal field
        // named Content-Type.
        final ContentTypeField contentTypeField = (ContentTypeField)ContentTypeFieldImpl.PARSER.parse(new Field() {

            @Override
            public String getBody() {
                return contentType;
            }

            @Override
            public String getName() {
                return "Content-Type";
            }

            // No raw header bytes exist behind this synthetic field, so this accessor throws if it
            // is called.
            @Override
            public ByteSequence getRaw() {
                throw new UnsupportedOperationException();
            }

        }, null);

        if (contentTypeField.getCharset() == null) {
            return Optional.absent();
        }

        try {
            return Optional.of(TsCharset.valueOf(Charset.forName(contentTypeField.getCharset())));
        } catch (final IllegalArgumentException e) {
            return Optional.absent();
        }
    }


    /**
     * Parses a body whose header block is absent; contentType stands in for it. IOException
     * propagates. Body kinds other than binary, text or multipart, and a multipart nested inside a
     * part, raise UnsupportedOperationException.
     */
    public TsMimeBody parseMimeBody(final String contentType, final TsByteBuffer rawByteBuffer) throws IOException {
        final Optional<TsCharset> contentTypeCharset = this.parseContentTypeCharset(contentType);

        final TsByteBuffer messageByteBuffer;

        // When a known charset was found, the replaceCharset result is used both for parsing and
        // as the top-level raw bytes. Otherwise the input buffer is used unchanged.
        if (contentTypeCharset.isPresent()) {
            messageByteBuffer = rawByteBuffer.replaceCharset(contentTypeCharset);
        } else {
            messageByteBuffer = rawByteBuffer;
        }

        // Headless parsing makes mime4j read the stream as content of the given type instead of
        // expecting headers first.
        final MimeConfig mimeConfig = MimeConfig.custom().setHeadlessParsing(contentType).build();
        final DefaultMessageBuilder messageBuilder = new DefaultMessageBuilder();
        messageBuilder.setMimeEntityConfig(mimeConfig);

        final Message message = messageBuilder.parseMessage(new ByteArrayInputStream(messageByteBuffer.asArray()));
        // The top-level body uses the whole entity buffer as its raw bytes
        final int parentHasEntityCount = 0;

        return this.__parseBody(message.getBody(), message.getMimeType() != null ? Optional.of(TsString.valueOf(message.getMimeType())): Optional.<TsString>absent(), parentHasEntityCount, messageByteBuffer);
    }




    /**
     * Reads the body's content stream fully and tags the bytes with the parent entity's charset.
     * If Charset.forName throws IllegalArgumentException, the buffer is left without a charset.
     * Try-with-resources closes the stream even when reading fails.
     */
    private TsByteBuffer __getRawBody(final SingleBody body) throws IOException {
        try (final InputStream inputStream = body.getInputStream()) {
            final byte[] rawBytes = IOUtils.toByteArray(inputStream);
            try {
                final Charset charset = Charset.forName(body.getParent().getCharset());

                return TsByteBuffer.wrap(rawBytes, TsCharset.valueOf(charset));
            } catch (final IllegalArgumentException e) {
                return TsByteBuffer.wrap(rawBytes);
            }
        }
    }


    /**
     * At depth 0 the body is the whole message, so the input buffer already holds its bytes. A
     * part at depth 1 reads its own content instead.
     */
    private TsBinaryMimeBody __parseBinaryHttpResponseBody(final BinaryBody binaryBody, final int parentHasEntityCount, final Optional<TsString> contentType, final TsByteBuffer rawEntity) throws IOException {
        final TsByteBuffer raw;

        if (parentHasEntityCount == 0) {
            raw = rawEntity;
        } else {
            raw = this.__getRawBody(binaryBody);
        }

        return new TsBinaryMimeBody(contentType, binaryBody, raw);
    }

    /**
     * Dispatches on the concrete mime4j body class. Any other Body implementation fails with
     * UnsupportedOperationException naming its class.
     */
    private TsMimeBody __parseBody(final Body body, final Optional<TsString> contentType, final int parentHasEntityCount, final TsByteBuffer rawEntity) throws IOException {
        if (body instanceof BinaryBody) {
            return this.__parseBinaryHttpResponseBody((BinaryBody)body, parentHasEntityCount, contentType, rawEntity);
        } else if (body instanceof TextBody) {
            return this.__parseTextBody(contentType, parentHasEntityCount, (TextBody)body, rawEntity);
        } else if (body instanceof Multipart) {
            return this.__parseMultipartBody(contentType, parentHasEntityCount, (Multipart)body, rawEntity);
        }

        throw new UnsupportedOperationException(body.getClass().getCanonicalName());
    }


    /**
     * Only a top-level multipart is accepted. At depth 0 it keeps the whole input as its raw
     * bytes, and each part is parsed at depth 1, so it reads its own bytes. A multipart found
     * inside a part reaches the else branch and throws. For example, a form-data message with two
     * text fields gives one multipart whose two TsTextMimeBody parts take their raw bytes from
     * __getRawBody.
     */
    private TsMimeBody __parseMultipartBody(final Optional<TsString> contentType, final int parentHasEntityCount, final Multipart multipartBody, final TsByteBuffer rawEntity) throws IOException {
        final TsByteBuffer raw;

        if (parentHasEntityCount == 0) {
            raw = rawEntity;
        } else {
            throw new UnsupportedOperationException("raw bytes for nested multipart");
        }

        final TsImmutableOrderedList.Builder<TsMimeBody> partsBuilder = TsImmutableOrderedList.builder(TsMimeBody.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
        for (final Entity bodyPart: multipartBody.getBodyParts()) {
            partsBuilder.add(this.__parseBody(bodyPart.getBody(), Optional.of(TsString.valueOf(bodyPart.getMimeType())), parentHasEntityCount + 1, rawEntity));
        }

        final TsMultipartMimeBody multipart = new TsMultipartMimeBody(contentType, TsString.valueOfNullable(multipartBody.getEpilogue()), partsBuilder.build(), TsString.valueOfNullable(multipartBody.getPreamble()), raw, TsString.valueOf(multipartBody.getSubType()));

        return multipart;
    }


    /**
     * The text comes from the body's Reader and is kept separate from raw, which follows the same
     * depth rule as binary bodies. The reader is closed after reading.
     */
    private TsMimeBody __parseTextBody(final Optional<TsString> contentType, final int parentHasEntityCount, final TextBody textBody, final TsByteBuffer depth0Raw) throws IOException {
        final TsByteBuffer raw;

        if (parentHasEntityCount == 0) {
            raw = depth0Raw;
        } else {
            raw = this.__getRawBody(textBody);
        }

        try (final Reader reader = textBody.getReader()) {
            return new TsTextMimeBody(contentType, raw, TsString.valueOf(IOUtils.toString(reader)));
        }
    }

    private static final MimeBodyParser instance = new MimeBodyParser();

}
