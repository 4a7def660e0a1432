/*
 * Statement type whose execute takes the SQL text together with the parameters on each call.
 */
package com.ixrevex.core.sql;

import com.ixrevex.core.lang.TsString;

public interface TsUnpreparedStatement extends TsStatement {

	StatementExecutionResult execute(StatementExecutionParameters parameters, final TsString sql);

}
