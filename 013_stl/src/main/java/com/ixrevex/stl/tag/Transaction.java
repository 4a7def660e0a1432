/*
 * Starts a database transaction on a connection found from the given data-source parameters, and
 * can set its isolation level first. The call looks up the connection, refuses if auto-commit is
 * already off, and then turns auto-commit off, so later statements on that connection join one
 * transaction. The tag returns no values.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.core.sql.TsSqlException;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Transaction extends TsBinaryTag<TsDataSourceParameters, TsString> {
    Transaction() {
        super(
            new TsGenericFormalParameter(TsDataSourceParameters.class, "dataSource"),
            new TsGenericFormalParameter(TsString.class, "isolation", TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL),
            StlLogMarkers.TRANSACTION
        );
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsDataSourceParameters dataSource, @KeywordOnly @Nullable final TsString isolation) {
        final TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceParameters(interpreter, dataSource);

        // Try-with-resources calls close on the connection wrapper when the block ends, including
        // when the check below throws.
        try (connection) {
            // Auto-commit already off is taken to mean a transaction is open, so a nested start
            // fails here before anything changes.
            if (!connection.getAutoCommit()) throw new TsSqlException("already in a transaction");
            // The isolation level is applied before auto-commit is switched off; when it is
            // omitted, the connection keeps its current level.
            if (isolation != null) connection.setTransactionIsolation(isolation);
            connection.setAutoCommit(false);
        }

        return TsResults.of();
    }
}
