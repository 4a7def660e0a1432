/*
 * Runs the IF branch of its block when equalsIgnoreCaseAndType finds the two values different, and
 * the else branches otherwise. It is the mirror of IfEqual and shares its comparison, so for any
 * pair of values exactly one of the two tags takes its IF branch.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsCaseAndTypeInsensitiveEquatable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.IfBlock;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsIfBlock;
import com.ixrevex.core.lang.tml.TsIfTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

final class IfNotEqual
    extends TsNativeMethodTag
    implements TsIfTag
{
    IfNotEqual()
    {
        super(StlLogMarkers.IFNOTEQUAL);
    }

    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          final TsObject value1,
                          final TsObject value2,
                          final @IfBlock TsIfBlock block)
    {
        // Both values are logged before the comparison, whatever the outcome.
        _info(interpreter,
              "{} != {}",
              value1,
              value2);

        // The negated call to the same comparison IfEqual uses, so changing what counts as equal
        // there changes both tags together.
        if(!TsCaseAndTypeInsensitiveEquatable.equalsIgnoreCaseAndType(value1,value2))
        {
            return block.evalIfBranchBlock(interpreter);
        }
        else
        {
            return block.evalElseBranches(interpreter);
        }
    }
}
