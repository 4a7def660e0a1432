/*
 * Base for non-multipart bodies that adds disposition type, file name and the entity's headers to
 * the shared content type and raw bytes. One constructor copies these from the mime4j entity that
 * owns the body; the other leaves them absent and empty.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsString;

import java.util.List;

import org.apache.james.mime4j.dom.SingleBody;
import org.apache.james.mime4j.stream.Field;

abstract class TsSingleMimeBody extends TsMimeBody {

    /**
     * Copies headers in the entity's field order, one TsMimeHeader per field with its name and
     * body text. An entity with no fields gets the shared EMPTY instance.
     */
    protected TsSingleMimeBody(final Optional<TsString> contentType, final SingleBody delegate, final TsByteBuffer raw) {
        super(contentType, raw);
        this.dispositionType = TsString.valueOfNullable(delegate.getParent().getDispositionType());
        this.fileName = TsString.valueOfNullable(delegate.getParent().getFilename());

        final List<Field> headerFields = delegate.getParent().getHeader().getFields();

        if (!headerFields.isEmpty()) {
            final ImmutableList.Builder<TsMimeHeader> headersBuilder = ImmutableList.builder();

            for (final Field field: headerFields) {
                headersBuilder.add(new TsMimeHeader(TsString.valueOf(field.getName()), TsString.valueOf(field.getBody())));
            }

            this.headers = new TsMimeHeaders(headersBuilder.build());
        } else {
            this.headers = TsMimeHeaders.EMPTY;
        }
    }


    /**
     * Used for bodies without a mime4j entity and by TsTextMimeBody, so those bodies never carry a
     * file name, disposition or headers.
     */
    protected TsSingleMimeBody(final Optional<TsString> contentType, final TsByteBuffer raw) {
        super(contentType, raw);
        this.fileName = Optional.absent();
        this.dispositionType = Optional.absent();
        this.headers = TsMimeHeaders.EMPTY;
    }


    public final Optional<TsString> getDispositionType() {
        return this.dispositionType;
    }


    public final Optional<TsString> getFileName() {
        return this.fileName;
    }


    public final TsMimeHeaders getHeaders() {
        return this.headers;
    }


    private final Optional<TsString> dispositionType;

    private final Optional<TsString> fileName;

    private final TsMimeHeaders headers;

}
