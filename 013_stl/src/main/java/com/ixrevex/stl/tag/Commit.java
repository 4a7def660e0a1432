/*
 * Commits the connection obtained for the given data source parameters and then returns empty
 * results.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.stl.StlLogMarkers;

final class Commit extends TsUnaryTag<TsDataSourceParameters> {

    public Commit() {
        super(new TsGenericFormalParameter(TsDataSourceParameters.class, "dataSource"), StlLogMarkers.COMMIT);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsDataSourceParameters dataSource) {
        _info(interpreter, "");
        // try-with-resources closes the connection after the commit, including when the commit
        // throws.
        try (TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceParameters(interpreter, dataSource)) {
            TsDataSources.commit(connection);
        }
        return TsResults.of();
    }

}
