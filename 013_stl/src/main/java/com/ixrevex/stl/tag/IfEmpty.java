/*
 * Runs the IF branch of its required block when the value is empty, and the else branches
 * otherwise. Emptiness is decided by the static isEmpty, which IfNotEmpty also calls, so the two
 * tags always branch in opposite ways for the same value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsIfBlockFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.lang.tml.TsIfBlock;
import com.ixrevex.core.lang.tml.TsIfTag;
import com.ixrevex.stl.StlLogMarkers;

final class IfEmpty
    extends
        TsBinaryTag<TsObject,TsIfBlock>
    implements
        TsIfTag
{
    /**
     * Sizeable values report emptiness through their own isEmpty. Any other value is converted to
     * a TsString and counts as empty only when that string is empty.
     */
    public static boolean isEmpty(final TsObject value)
    {
        if(value instanceof TsSizeable)
        {
            return ((TsSizeable)value).isEmpty();
        }
        else
        {
            return TsString.valueOf(value).isEmpty();
        }
    }

    IfEmpty()
    {
        super(new TsGenericFormalParameter(TsObject.class,
                                           "value"),
              TsIfBlockFormalParameter.REQUIRED,
              StlLogMarkers.IFEMPTY);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final TsObject value,
                              final TsIfBlock block)
    {
        _info(interpreter,
              "");

        // The block is required, so it is never null here; the test only chooses which part of it
        // runs.
        if(isEmpty(value))
        {
            return block.evalIfBranchBlock(interpreter);
        }
        else
        {
            return block.evalElseBranches(interpreter);
        }
    }
}
