/*
 * Multipart body that holds its parsed parts in order, together with the preamble, epilogue and
 * subtype from mime4j, tagged MULTIPART for scripts.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableOrderedList;

public final class TsMultipartMimeBody extends TsMimeBody {

    /**
     * Only code in the mime package can build these. Every argument is required, with absent
     * Optionals for a missing preamble or epilogue.
     */
    TsMultipartMimeBody(final Optional<TsString> contentType, final Optional<TsString> epilogue, final TsImmutableOrderedList<TsMimeBody> parts, final Optional<TsString> preamble, final TsByteBuffer raw, final TsString subType) {
        super(contentType, raw);
        this.epilogue = Preconditions.checkNotNull(epilogue);
        this.parts = Preconditions.checkNotNull(parts);
        this.preamble = Preconditions.checkNotNull(preamble);
        this.subType = Preconditions.checkNotNull(subType);
    }

    public final Optional<TsString> getEpilogue() {
        return this.epilogue;
    }


    /**
     * The child bodies in source order; as built by MimeBodyParser, none of them is itself
     * multipart.
     */
    public final TsImmutableOrderedList<TsMimeBody> getParts() {
        return this.parts;
    }


    public final Optional<TsString> getPreamble() {
        return this.preamble;
    }


    /**
     * The part of the Content-Type after the slash, for example form-data for multipart/form-data.
     */
    public TsString getSubType() {
        return this.subType;
    }


    @Override
    public final TsString getType() {
        return TYPE;
    }


    private final Optional<TsString> epilogue;

    private final TsImmutableOrderedList<TsMimeBody> parts;

    private final Optional<TsString> preamble;

    private final TsString subType;

    private static final TsString TYPE = TsString.valueOf("MULTIPART");

}
