/*
 * Provides a shared do-nothing interpretable whose evaluation yields an empty result.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

/** {@link TsInterpretable} that evaluates to an empty result. */
public class TsNop implements TsInterpretable
{
    public static TsNop getInstance()
    {
        return instance;
    }

    /**
     * Protected, so subclasses can exist while other callers go through getInstance.
     */
    protected TsNop() {}

    @Override
    public TsResults eval(final TsInterpreter interpreter)
    {
        return TsResults.of();
    }

    private static final TsNop instance = new TsNop();
}
