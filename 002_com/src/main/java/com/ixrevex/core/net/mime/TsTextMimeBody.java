/*
 * Single-part body that carries the text read through its Reader alongside its raw bytes, tagged
 * TEXT for scripts.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsString;

public final class TsTextMimeBody extends TsSingleMimeBody {

    /**
     * Uses the parent constructor that takes no entity, so disposition, file name and headers stay
     * absent or empty even for parsed parts.
     */
    public TsTextMimeBody(final Optional<TsString> contentType, final TsByteBuffer raw, final TsString text) {
        super(contentType, raw);
        this.text = Preconditions.checkNotNull(text);
    }

    public final TsString getText() {
        return this.text;
    }


    @Override
    public final TsString getType() {
        return TYPE;
    }


    private final TsString text;

    private static final TsString TYPE = TsString.valueOf("TEXT");

}
