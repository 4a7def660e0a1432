/*
 * Runs the IF branch of its required block when the value is not empty, and the else branches
 * otherwise. It holds no emptiness rule of its own and calls IfEmpty.isEmpty, so it always
 * branches opposite to IfEmpty for the same value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsIfBlockFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.lang.tml.TsIfBlock;
import com.ixrevex.core.lang.tml.TsIfTag;
import com.ixrevex.stl.StlLogMarkers;

final class IfNotEmpty
    extends
        TsBinaryTag<TsObject,TsIfBlock>
    implements
        TsIfTag
{
    IfNotEmpty()
    {
        super(new TsGenericFormalParameter(TsObject.class,
                                           "value"),
              TsIfBlockFormalParameter.REQUIRED,
              StlLogMarkers.IFNOTEMPTY);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final TsObject value,
                              final TsIfBlock block)
    {
        _info(interpreter,
              "");

        // Negates IfEmpty.isEmpty: a value that sends IfEmpty to its IF branch goes to the else
        // branches here, and the reverse.
        if(!IfEmpty.isEmpty(value))
        {
            return block.evalIfBranchBlock(interpreter);
        }
        else
        {
            return block.evalElseBranches(interpreter);
        }
    }
}
