/*
 * Provides a tag that subscripts a value with a variable-length argument list. It copies the args
 * into a TsVariableSubscriptList and asks the value itself to resolve them. Unlike Subs, an empty
 * argument list is passed on rather than rejected, and an out-of-bounds lookup likewise yields
 * undefined.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.call.TsArgsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

final class Subscript
    extends TsBinaryTag<TsSubscriptGettable,TsImmutableOrderedList> {

    Subscript () {
        super(
            new TsGenericFormalParameter(TsSubscriptGettable.class, "value"),
            new TsArgsFormalParameter(TsString.valueOf("args")),
            StlLogMarkers.SUBSCRIPT
        );
    }

    @Override
    protected TsResults _call(
        final TsInterpreter interpreter,
        final TsSubscriptGettable value,
        final TsImmutableOrderedList args
    ) {
        // Only SubscriptsOutOfBoundsException is turned into undefined; any other exception from
        // getSubscripts propagates.
        try {
            return TsResults.of(value.getSubscripts(interpreter,
                TsVariableSubscriptList.copyOf(args)));
        } catch (SubscriptsOutOfBoundsException e) {
            return TsUndefined.getInstance().asResults();
        }
    }

}
