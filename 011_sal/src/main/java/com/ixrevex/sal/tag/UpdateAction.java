/*
 * Runs an SQL UPDATE against a named data source. The set and optional where lists become a set
 * clause list and a search condition tied to the table, and these are evaluated with the table
 * reference through one EvalContext into a searched update statement. The statement is rendered in
 * the connection's dialect, logged at info level and prepared. The same context then replays
 * parameter values onto the prepared statement before it executes, so all evaluation must finish
 * before the replay.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.sql.StatementExecutionParameters;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.core.sql.TsPreparedStatement;
import com.ixrevex.core.sql.construct.SqlSetClauseList;
import com.ixrevex.core.sql.construct.SqlTableName;
import com.ixrevex.core.sql.construct.SqlUpdateStatementSearched;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.sal.SalLogMarkers;

import javax.annotation.Nullable;

class UpdateAction
    extends TsAbstractStructuredDataTag
{
    UpdateAction()
    {
        super(SalLogMarkers.UPDATE_ACTION,
              TsVersion.ZERO);
    }

    public void
    call(final TsInterpreter interpreter,
         final TsTableReference table,
         @KeywordOnly final TsString dsid,
         @KeywordOnly final TsImmutableOrderedList<TsObject> set,
         @Nullable @KeywordOnly final TsImmutableOrderedList<TsObject> where)
    {
        // The set clauses are built against the target table.
        final TsSetClauseList set_ = new TsSetClauseList(set,
                                                         table);

        // where may be null; the condition is built either way and isEmpty then decides whether a
        // WHERE clause is used.
        final TsSearchCondition where_ = new TsSearchCondition(where);

        final TsConstruct.EvalContext context = new TsConstruct.EvalContext(_getLogger(interpreter),
                                                                            _getLogMarker());

        // The table reference must evaluate to a table name; any other name type fails this cast.
        final SqlTableName evaldTableName = (SqlTableName)table.eval(context).getTableOrQueryName();

        // Set clauses are evaluated with this tag's version, TsVersion.ZERO from the constructor.
        final SqlSetClauseList evaldSet = set_.eval(context, this.getVersion());

        final SqlUpdateStatementSearched updateStatement;

        // With no condition the statement has no WHERE clause, so every row of the table is
        // updated.
        if (where_.isEmpty()) {
            updateStatement = new SqlUpdateStatementSearched(evaldTableName,
                                                             evaldSet);
        } else {
            updateStatement = new SqlUpdateStatementSearched(evaldTableName,
                                                             evaldSet,
                                                             where_.eval(context));
        }
        
        try (TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceName(interpreter,
                                                                                             dsid))
        {
            // The SQL text depends on the data source's dialect, so it is rendered only once the
            // connection is open.
            final String updateSql = connection.getSqlDialect().toString(updateStatement);

            _info(interpreter, "{}", updateSql);

            try (TsPreparedStatement preparedStatement = connection.prepareStatement(TsString.valueOf(updateSql)))
            {
                // Parameters are replayed after prepareStatement and before execute, from the same
                // context that evaluated the table, set clauses and condition.
                context.replaySetParameters(preparedStatement);

                preparedStatement.execute(new StatementExecutionParameters(interpreter));
            }
        }
    }
}
