/*
 * Commits or rolls back work on a named data source's connection, logging endType first; the
 * connection is closed once the switch finishes or throws.
 */
package com.ixrevex.sal.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.sal.SalLogMarkers;

final class EndTransactionAction extends TsNativeMethodTag {

	EndTransactionAction() {
		super(
				SalLogMarkers.ENDTRANSACTION_ACTION,
				TsVersion.ZERO);
	}

	// CHECKSTYLE:OFF
	public void call(
			final TsInterpreter interpreter,
			final TsString dsid,
			final TsString endType) {
	// CHECKSTYLE:ON
		_info(interpreter, "{}", endType);
		try (TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceName(interpreter, dsid)) {
			// Matching is exact and case-sensitive: only "Commit" and "Rollback" are accepted, and
			// anything else, such as "commit", throws UnsupportedOperationException carrying the
			// given text.
			switch (endType.asString()) {
			case "Commit":
				TsDataSources.commit(connection);
				break;
			case "Rollback":
				TsDataSources.rollback(connection);
				break;
			default:
				throw new UnsupportedOperationException(endType.asString());
			}
		}
	}
}
