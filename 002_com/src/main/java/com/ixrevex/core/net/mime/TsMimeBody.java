/*
 * Abstract base for parsed MIME bodies. It holds the content type and raw bytes that every variant
 * shares and leaves getType to each subclass to name its kind. getSubscripts is final, so every
 * subclass resolves subscripts through the same reflection helper.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public abstract class TsMimeBody implements TsImmutableObject<TsMimeBody>, TsSubscriptGettable {

    private final Optional<TsString> contentType;

    private final TsByteBuffer raw;

    /**
     * Both arguments are required; a body without a content type passes Optional.absent().
     */
    protected TsMimeBody(final Optional<TsString> contentType, final TsByteBuffer raw) {
        super();
        this.contentType = Preconditions.checkNotNull(contentType);
        this.raw = Preconditions.checkNotNull(raw);
    }


    public final Optional<TsString> getContentType() {
        return this.contentType;
    }

    /**
     * Subclasses return a fixed tag such as TEXT, BINARY or MULTIPART.
     */
    public abstract TsString getType();


    public final TsByteBuffer getRaw() {
        return this.raw;
    }


    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }

}
