/*
 * Returns a row count as a number. Given an argument, it resolves that argument as a variable in
 * the current scope stack and returns the row count of the resolved array. Without an argument, it
 * returns the total-rows value on the last statement execution result of the nearest call scope,
 * falling back to -1 when there is no call scope, no result or no total.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * TOTALROWS
 */
final class TotalRows
        extends TsUnaryTag<TsObject> {

    /**
     * The single parameter "array" is optional, so the tag can be called bare to report the last
     * statement's total.
     */
    TotalRows() {
        super(
                new TsGenericFormalParameter(
                        TsObject.class,
                        TsString.valueOf("array"),
                        TsGenericFormalParameter.FLAGS_OPTIONAL_VARIABLE),
                StlLogMarkers.TOTALROWS);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            @Nullable final TsObject array) {
        _info(interpreter, "");
        if (array != null) {
            // The argument is treated as a variable reference and resolved, not used as a value
            // itself; resolution is unchecked and the result is read as a TsArray.
            return TsResults.of(
                    TsNumber.valueOf(interpreter.getCurrentScopeStack()
                            .resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(array))
                            .getAs(TsArray.class).numRows()));
        } else {
            final Optional<TsCallScope> callScope =
                    interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
            if (callScope.isPresent() && callScope.get().getLastStatementExecutionResult().isPresent()
                    && callScope.get().getLastStatementExecutionResult().get()
                            .getTotalRows().isPresent()) {
                return TsResults.of((TsObject)
                        callScope.get().getLastStatementExecutionResult().get()
                                .getTotalRows().get());
            } else {
                return DEFAULT;
            }
        }
    }

    /**
     * A result built once and returned whenever no row total is available.
     */
    private final TsResults DEFAULT =
            TsResults.of(TsNumber.valueOf(-1));

}
