/*
 * Rolls back work on a connection obtained for the given data-source parameters, and returns empty
 * results. The connection is opened in try-with-resources, so it is closed after the rollback,
 * including when the rollback throws.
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

final class Rollback extends TsUnaryTag<TsDataSourceParameters> {

  public Rollback() {
    super(
        new TsGenericFormalParameter(TsDataSourceParameters.class, "dataSource"),
        StlLogMarkers.ROLLBACK);
  }

  protected TsResults _call(
      final TsInterpreter interpreter, final TsDataSourceParameters dataSource) {
    _info(interpreter, "");

    try (final TsConnection connection =
        TsDataSources.getDataSourceConnectionByDataSourceParameters(interpreter, dataSource)) {
      TsDataSources.rollback(connection);
    }

    return TsResults.of();
  }
}
