/*
 * Native tag that starts a transaction on a named data source. It fetches a connection by
 * data-source name, refuses when auto-commit is already off, then applies the requested isolation
 * level and turns auto-commit off. try-with-resources closes the TsConnection handle when the tag
 * returns.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.core.sql.TsSqlException;
import com.ixrevex.sal.SalLogMarkers;

final class BeginTransactionAction extends TsNativeMethodTag {

    BeginTransactionAction() {

        super(SalLogMarkers.BEGINTRANSACTION_ACTION);
    }


    public void call(final TsInterpreter interpreter,
                     final TsString dsid,
                     final TsString isolation) {

        _info(interpreter, "{}", isolation);


        // Fetch the connection from the data source.
        //
        try (final TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceName(interpreter, dsid)) {

            // Start a new transaction only if we are not already in a transaction.
            //
            if (!connection.getAutoCommit()) {

                // Auto-commit being off is read as an open transaction, so a nested begin fails
                // with TsSqlException before any setting changes.
                throw new TsSqlException("already in a transaction");
            }

            // The isolation level is set while auto-commit is still on, before the transaction
            // that the next line opens.
            connection.setTransactionIsolation(isolation);
            connection.setAutoCommit(false);
        }
    }
}
