/*
 * Binds a result-set array to a request-scope variable and, inside a call scope, records that
 * variable on the call's last statement execution result. The new result is built from the
 * previous one through StatementExecutionResult.builder and stored back on the call scope. Outside
 * a call scope only the variable binding happens.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.sql.StatementExecutionResult;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

/**
 * The '@SETLASTRESULTSET' STL subroutine.
 *
 */
final class SetLastResultSet extends TsNativeMethodTag {


    public void call(final TsInterpreter interpreter, final TsObject name, final TsArray resultSet) {
        // The variable always lives under the request scope's canonical alias, whatever scope the
        // caller is in.
        final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(TsRequestScope.CANONICAL_ALIAS, name);

        final Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
        if (callScope.isPresent()) {
            final Optional<StatementExecutionResult> lastStatementExecutionResult = callScope.get().getLastStatementExecutionResult();
            // The builder starts from the previous result, if there is one, so its other fields
            // carry over.
            final StatementExecutionResult.Builder newLastStatementExecutionResultBuilder = StatementExecutionResult.builder(lastStatementExecutionResult);
            // With no previous result, the new result gets no result sets from this code, only the
            // variable.
            if (lastStatementExecutionResult.isPresent()) {
                if (lastStatementExecutionResult.get().getLastResultSet().isPresent()) {
                    // A last statement that already has a result set must hold this very array
                    // instance, compared by reference; a different array throws
                    // IllegalStateException.
                    Preconditions.checkState(lastStatementExecutionResult.get().getLastResultSet().get() == resultSet);
                } else {
                    // A previous result without a result set gets this array as its only result
                    // set.
                    newLastStatementExecutionResultBuilder.setResultSets(ImmutableList.of(resultSet));
                }
            }
            newLastStatementExecutionResultBuilder.setResultSetVariable(variable);
            final StatementExecutionResult newLastStatementExecutionResult = newLastStatementExecutionResultBuilder.build();
            callScope.get().setLastStatementExecutionResult(newLastStatementExecutionResult);

        }
        // The binding is made in every case, after any call-scope update, including when no call
        // scope exists.
        interpreter.getCurrentScopeStack().bindVariable(variable, resultSet);
    }


    /**
     * The '@SETLASTRESULTSET' STL subroutine.
     */
    SetLastResultSet() {
        super(StlLogMarkers.SETLASTRESULTSET);
    }
}
