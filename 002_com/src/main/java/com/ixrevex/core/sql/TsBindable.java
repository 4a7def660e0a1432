/*
 * Lets a value write itself into a numbered prepared-statement parameter under a given SQL type.
 */
package com.ixrevex.core.sql;

import com.ixrevex.core.lang.TsObject;

public interface TsBindable
		extends TsObject {
	void bind(final TsPreparedStatement preparedStatement,
			final int parameterIndex, final int sqlType);
}
