/*
 * Runs a SQL DELETE on a named data source: the table reference and the optional search condition
 * are evaluated into a statement tree, and the connection's dialect renders it as SQL text, which
 * is logged and prepared. The parameters collected while evaluating are then bound and the
 * statement is executed. One EvalContext serves both evaluation and binding, so evaluation must
 * finish before the statement is prepared.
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
import com.ixrevex.core.sql.construct.SqlDeleteStatementSearched;
import com.ixrevex.core.sql.construct.SqlTableName;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.sal.SalLogMarkers;

final class DeleteAction extends TsAbstractStructuredDataTag {

	DeleteAction() {
		super(SalLogMarkers.DELETE_ACTION, TsVersion.ZERO);
	}
	
	// CHECKSTYLE:OFF
	public void call(
			final TsInterpreter interpreter,
			@KeywordOnly final TsString dsid,
			@KeywordOnly final TsTableReference from,
			@KeywordOnly final TsImmutableOrderedList<TsObject> where) {
	// CHECKSTYLE:ON
		final TsSearchCondition whereCondition = new TsSearchCondition(where);
				
		
		final TsConstruct.EvalContext context = new TsConstruct.EvalContext(_getLogger(interpreter), _getLogMarker());
		// The cast requires the reference to resolve to a table name; anything else fails with
		// ClassCastException before any connection is opened.
		final SqlTableName evaldFrom = (SqlTableName) from.eval(context).getTableOrQueryName();
		
			final SqlDeleteStatementSearched deleteStatement;
			// With no where items the statement is built from the table alone, with no condition.
			if (whereCondition.isEmpty()) {
				deleteStatement = new SqlDeleteStatementSearched(evaldFrom);
			} else {
				deleteStatement = new SqlDeleteStatementSearched(evaldFrom, whereCondition.eval(context));
			}
				
				
			try (final TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceName(interpreter, dsid)) {
				final String deleteSql = connection.getSqlDialect().toString(deleteStatement);
				_info(interpreter, "{}", deleteSql);
				
				try (TsPreparedStatement preparedStatement = connection.prepareStatement(TsString.valueOf(deleteSql))) {
					context.replaySetParameters(preparedStatement);
					preparedStatement.execute(new StatementExecutionParameters(interpreter));
				}
			}
		
	}
}
