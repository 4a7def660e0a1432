/*
 * Returns the element under test for an expression running inside a filter tag: column i of the
 * current row when the filter scope on the scope stack filters an array, or the current item,
 * ignoring i, when it filters a list. Called with no filter scope present it throws
 * TsIllegalArgumentException, and any other filter scope type raises
 * UnsupportedOperationException.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsArrayFilterScope;
import com.ixrevex.stl.scope.TsFilterScope;
import com.ixrevex.stl.scope.TsListFilterScope;

final class FilterCol extends TsUnaryTag<TsNumberOrString> {

    FilterCol() {
        super(
            new TsGenericFormalParameter(TsNumberOrString.class, TsString.valueOf("i")),
            StlLogMarkers.FILTERCOL
        );
    }

    @Override
    protected TsResults _call(
        final TsInterpreter interpreter,
        final TsNumberOrString i) {

        final Optional<TsFilterScope> filterScope = interpreter.getCurrentScopeStack().getScopeByType(TsFilterScope.class);

        if (!filterScope.isPresent()) {
            throw new TsIllegalArgumentException("cannot call @FILTERCOL outside of @FILTER");
        }

        _info(interpreter, "{}", i);

        if (filterScope.get() instanceof TsArrayFilterScope) {

            // The row lookup uses i exactly as given, a number or a string.
            return TsResults.of(
                ((TsArrayFilterScope) filterScope.get()).getCurrentRow().get(i)
            );

        } else if (filterScope.get() instanceof TsListFilterScope) {

            return TsResults.of(
                ((TsListFilterScope) filterScope.get()).getCurrentItem()
            );

        } else {
            throw new UnsupportedOperationException();
        }
    }
}
