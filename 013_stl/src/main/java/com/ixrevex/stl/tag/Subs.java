/*
 * Implements a tag that reads a value from a subscriptable object, using the subscripts of a
 * variable reference passed as the second argument. Only the variable's subscript list is used
 * here. An empty list is rejected. Subscripts that fall outside the object yield undefined instead
 * of an error.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Subs
    extends TsBinaryTag<TsSubscriptGettable,TsInterpretedVariable> {

    Subs() {
        super(
            new TsGenericFormalParameter(
                TsSubscriptGettable.class,
                "subscriptable"
            ),
            new TsGenericFormalParameter(
                TsInterpretedVariable.class,
                TsString.valueOf("subscripts"),
                ImmutableSet.of(
                    TsGenericFormalParameter.Flag.CONVERT,
                    TsGenericFormalParameter.Flag.VARIABLE
                )
            ),
            StlLogMarkers.SUBS
        );
    }

    @Override
    protected TsResults _call(
        final TsInterpreter interpreter,
        final TsSubscriptGettable subscriptable,
        final TsInterpretedVariable subscripts
    ) {
        // Rejecting an empty list up front means the static lookup below is never asked for zero
        // subscripts.
        if (subscripts.getSubscripts().isEmpty()) {
            throw new TsIllegalArgumentException("empty subscripts");
        }
        try {
            return TsResults.of(
                TsSubscriptGettable.getSubscripts(
                    interpreter, subscriptable,
                    subscripts.getSubscripts()
                )
            );
        } catch (SubscriptsOutOfBoundsException e) {
            // Out-of-bounds subscripts map to the undefined value instead of propagating, so the
            // script can test for absence.
            return TsUndefined.getInstance().asResults();
        }
    }

}
