/*
 * Loop scope that runs a block for the exception held by the enclosing catch scope and then, for
 * SQL errors, once for each further exception in the JDBC chain. _eval first looks up the nearest
 * catch scope on the interpreter's scope stack. With no catch scope, or one holding no exception,
 * it returns undefined without running the block. Otherwise it stores the exception, which
 * getException exposes to the block, and numbers the rows from one.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.TsResults.Builder;
import com.ixrevex.core.interpreter.scope.TsCatchScope;
import com.ixrevex.core.interpreter.scope.TsExceptionScope;
import com.ixrevex.core.interpreter.scope.TsLegacyLoopScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.sql.TsSqlException;

import java.sql.SQLException;

public final class TsErrorsLoopScope extends TsLegacyLoopScope implements TsExceptionScope {

    public TsErrorsLoopScope(final TsBlock block) {
        this.block = checkNotNull(block);
    }

    @Override
    public Optional<TsException> getException() {
        return currentException;
    }

    protected TsResults _eval(final TsInterpreter interpreter) {
        final Optional<TsCatchScope> catchScope = interpreter.getCurrentScopeStack().
                getScopeByType(TsCatchScope.class);
        if (!catchScope.isPresent()) {
            return TsUndefined.getInstance().asResults();
        }
        if (!catchScope.get().getException().isPresent()) {
            return TsUndefined.getInstance().asResults();
        }
        return interpreter.eval(new TsResultsAccumulator() {
            protected void _eval(final TsInterpreter interpreter, final Builder resultsBuilder) {
                __setCurrentException(catchScope.get().getException());
                _setCurrentRowIndex(TsNumber.ONE);
                // Walks the chain of SQL exceptions linked via getNextException()
                while (_evalLoopBody(interpreter, block, resultsBuilder)) {
                    // The walk stops when the body asks to stop, when the current exception is not
                    // a TsSqlException, when its cause is not an SQLException, or when there is no
                    // next exception.
                    if (!(currentException.orNull() instanceof TsSqlException)) {
                        break;
                    }
                    final TsSqlException curTsSqlException = (TsSqlException) getException().get();
                    if (!(curTsSqlException.getCause() instanceof SQLException)) {
                        break;
                    }
                    final SQLException curSqlException = (SQLException) curTsSqlException.getCause();
                    if (curSqlException.getNextException() == null) {
                        break;
                    }
                    // Each next JDBC exception is wrapped anew and the row index advances, so a
                    // chain of three SQL errors runs the body with indexes 1, 2 and 3.
                    __setCurrentException(Optional.<TsException>of(new TsSqlException(curSqlException.getNextException())));
                    _setCurrentRowIndex(getCurrentRowIndex().add(TsNumber.ONE));
                }
            }
        });
    }

    private void __setCurrentException(final Optional<TsException> currentException) {
        this.currentException = currentException;
    }

    private final TsBlock block;
    private Optional<TsException> currentException = Optional.<TsException>absent();
}
