/*
 * Single-part body whose content is kept only as raw bytes, tagged BINARY for scripts.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Optional;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsString;

import org.apache.james.mime4j.dom.BinaryBody;

public final class TsBinaryMimeBody extends TsSingleMimeBody {

    /**
     * Copies disposition, file name and headers from the mime4j entity that owns binaryBody.
     */
    public TsBinaryMimeBody(final Optional<TsString> contentType, final BinaryBody binaryBody, final TsByteBuffer raw) {
        super(contentType, binaryBody, raw);
    }

    /**
     * Builds a body from bytes alone, with no content type, headers or file name.
     */
    public TsBinaryMimeBody(final TsByteBuffer raw) {
        super(Optional.<TsString>absent(), raw);
    }

    TsBinaryMimeBody(final Optional<TsString> contentType, final TsByteBuffer raw) {
        super(contentType, raw);
    }

    @Override
    public final TsString getType() {
        return TYPE;
    }


    private static final TsString TYPE = TsString.valueOf("BINARY");

}
