package com.ixrevex.core.lang.taf;

import com.google.common.base.Preconditions;
import com.ixrevex.core.io.TsCompiledFileResource;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

/**
 * The compiled TROY action file object.
 */
public final class TsCompiledActionFileResource extends TsCompiledFileResource {
    private final TsObject code;


    /**
     * Instantiates a compiled TROY action file object.
     *
     * @param code                     action file code to treat as the compiled code
     * @param underlyingFileResource   the corresponding source file resource
     */
    public TsCompiledActionFileResource(final TsObject code, final TsFileResource underlyingFileResource) {
        // The underlying resource is passed to the superclass first, then the code is checked for
        // null.
        super(underlyingFileResource);
        this.code = Preconditions.checkNotNull(code);
    }


    @Override
    public TsCompiledActionFileResource copyOnAssignment() {
        // Reuses the same code object and underlying resource; only deepCopy copies them.
        return new TsCompiledActionFileResource(code, getUnderlyingFileResource());
    }


    @Override
    public TsCompiledActionFileResource deepCopy() {
        // Copies both the code and the underlying resource, so the copy shares nothing with the
        // original.
        return new TsCompiledActionFileResource(TsDeepCopyable.deepCopy(code), getUnderlyingFileResource().deepCopy());
    }


    @Override
    public TsObject getCode() {
        return code;
    }
}
