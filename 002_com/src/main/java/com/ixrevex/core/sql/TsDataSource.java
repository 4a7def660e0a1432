package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

/**
 * Interface for ixrevex.sql.DataSource objects.
 */
public interface TsDataSource extends TsObject {
  /**
   * Get the underlying DataSource.
   * @return the underlying DataSource.
   */
  DataSource asDataSource();

  /**
   * Perform any data source specific close or termination operations.
   */
  void close();

  /**
   * Get a connection.
   * @param interpreter  the interpreter context to use.
   * @return the connection.
   */
  TsConnection getConnection(final TsInterpreter interpreter);

  /**
   * Get the parameters.
   * @return the parameters.
   */
  TsDataSourceParameters getParameters();

  /**
   * Get the status.
   * @return the status.
   */
  TsDataSourceStatus getStatus();

  /**
   * Access meta data for the table identified by catalog, optional schema and base table name.
   * @param catalogName  the optional catalog name.
   * @param connection  the connection.
   * @param schemaName  the optional schema name.
   * @param baseTableName  the base table name.
   * @return the meta data for the table identified by catalog, optional schema and base table name.
   */
  TableMetaData getTableMetaData(Optional<TsString> catalogName, final TsConnection connection,
                                 Optional<TsString> schemaName, TsString baseTableName);
}
