package com.ixrevex.core.sql;

import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsString;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Column meta-data
 *
 */
public final class ColumnMetaData
{
  /**
   * Reads one row of a DatabaseMetaData.getColumns result; the cursor must already be on that row.
   */
  ColumnMetaData(final ResultSet resultSet) throws SQLException
  {
    columnName = TsString.valueOf(resultSet.getString("COLUMN_NAME"));
    dataType = resultSet.getInt("DATA_TYPE");

    // Only definite yes or no answers are accepted; columnNullableUnknown or any other code makes
    // construction fail.
    int nullableMetaValue = resultSet.getInt("NULLABLE");
    switch (nullableMetaValue) {
      case DatabaseMetaData.columnNoNulls:
        nullable = TsBoolean.FALSE;
        break;
      case DatabaseMetaData.columnNullable:
        nullable = TsBoolean.TRUE;
        break;
      case DatabaseMetaData.columnNullableUnknown:
        throw new UnsupportedOperationException();
      default:
        throw new UnsupportedOperationException();
    }

    // TABLE_NAME is read last, so a row with an unsupported NULLABLE value never reaches this
    // column.
    tableName = TsString.valueOf(resultSet.getString("TABLE_NAME"));
  }

  /**
   * Accessor for the column name
   *
   * @return the column name
   */
  public TsString getColumnName()
  {
    return columnName;
  }

  /**
   * Accessor for the data type
   *
   * @return the data type
   */
  public int getDataType()
  {
    return dataType;
  }

  /**
   * Accessor for the nullable property
   *
   * @return the nullable property
   */
  public TsBoolean getNullable()
  {
    return nullable;
  }

  /**
   * Accessor for the table name
   *
   * @return the table name
   */
  public TsString getTableName()
  {
    return tableName;
  }

  private final TsString columnName;
  private final int dataType;
  private final TsBoolean nullable;
  private final TsString tableName;
}
