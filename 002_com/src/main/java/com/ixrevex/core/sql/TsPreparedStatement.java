/*
 * A statement whose SQL is fixed when it is prepared. Values are supplied by parameter index
 * through the setters before execute runs it. Callers in this package pass indexes starting at 1.
 */
package com.ixrevex.core.sql;

import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.time.TsDateTime;

public interface TsPreparedStatement extends TsStatement {

  StatementExecutionResult execute(final StatementExecutionParameters parameters);

  TsString getSql();

  void setBigDecimal(final int index, final TsNumber n);

  void setBoolean(final int index, final TsBoolean b);

  void setBytes(final int index, final TsByteBuffer bytes);

  void setDate(final int index, final TsDateTime date);

  void setInt(final int index, final TsNumber n);

  /**
   * Takes a numeric SQL type code rather than a value, so the driver knows the column type of the
   * null.
   */
  void setNull(final int parameterIndex, final int sqlType);

  void setString(final int index, final TsString s);

  void setTime(final int index, final TsDateTime time);

  void setTimestamp(final int index, final TsDateTime timestamp);
}
