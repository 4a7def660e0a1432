/*
 * Adds registering and reading output parameters by index to prepared statements.
 */
package com.ixrevex.core.sql;

public interface TsCallableStatement
		extends TsPreparedStatement {
	Object getObject(final int parameterIndex);

	void registerOutParameter(final int parameterIndex, final int sqlType);
}
