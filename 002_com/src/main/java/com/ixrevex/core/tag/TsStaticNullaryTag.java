/*
 * Shared base for the nullary tags in this package: a subclass supplies only a log marker and
 * inherits a _call it cannot change.
 */
package com.ixrevex.core.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.util.logging.TsLogMarker;

abstract class TsStaticNullaryTag
    extends TsNullaryTag
{

    public TsStaticNullaryTag(final TsLogMarker marker) {
        super(marker);
    }

    /**
     * This method is final, so no subclass can replace it, and every call throws
     * IllegalStateException without using the interpreter.
     */
    @Override
    protected final TsResults _call (
        final TsInterpreter interpreter )
    {
        throw new IllegalStateException();
    }

}
