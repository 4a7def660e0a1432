/*
 * Defines a nullary tag built on TsNullaryRequiredBlockTag. Its _call receives the interpreter and
 * a TsBlock but always throws IllegalStateException instead of returning results.
 */
package com.ixrevex.core.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.tml.TsNullaryRequiredBlockTag;
import com.ixrevex.core.util.logging.TsLogMarker;

final class LiteralTmlBlock
    extends TsNullaryRequiredBlockTag
{
    public LiteralTmlBlock(final TsLogMarker marker) {
        super(marker);
    }

    @Override
    protected TsResults _call (
        final TsInterpreter interpreter, final TsBlock block )
    {
        throw new IllegalStateException();
    }

}
