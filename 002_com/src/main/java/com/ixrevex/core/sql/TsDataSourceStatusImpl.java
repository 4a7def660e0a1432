/*
 * Accumulates statement-execution statistics for one data source and reports them as one-row
 * tables. recordStatementExecution updates the counters and timestamps after each statement. The
 * two export methods then read those counters together with live pool figures from the wrapped
 * data source. All three are synchronized on this instance, so an exported row never mixes
 * counters from before and after a recording. Cells are appended in a fixed order that must stay
 * aligned with the header list each exporter adds first.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;

import java.sql.SQLException;
import java.time.Duration;
import java.util.Date;

import javax.annotation.Nullable;

final class TsDataSourceStatusImpl extends TsDataSourceStatus {

  /**
   * Fails fast with a NullPointerException from checkNotNull if no data source is given.
   */
  TsDataSourceStatusImpl(final TsDataSourceImpl dataSource) {
    this.dataSource = Preconditions.checkNotNull(dataSource);
  }

  /**
   * Builds a header row from CONNECTIONS_ARRAY_COLUMN_HEADERS followed by one data row, so adding,
   * removing or reordering a cell here needs the same change in that header list.
   */
  @Override
  public synchronized TsArray toConnectionsArray(
      final Optional<TsArray.ToTextAttributes> toTextAttributes) {
    final TsArray.Builder arrayBuilder = TsArray.builder();
    for (final String columnName : CONNECTIONS_ARRAY_COLUMN_HEADERS) {
      arrayBuilder.addColumnName(columnName);
    }
    arrayBuilder.addRow();
    arrayBuilder.addCell(__getVersion());
    arrayBuilder.addCell(__getName());
    arrayBuilder.addCell(__getType());
    arrayBuilder.addCell(__getInfo());
    arrayBuilder.addCell(__getUserName().or(TsString.EMPTY));
    arrayBuilder.addCell(__getNumConnections());
    // Whole minutes since the first recorded statement, rounded down by long division: a first
    // execution 150000 ms ago gives 150000 / 60000 = 2. Before any statement is recorded the cell
    // is zero.
    if (firstStatementExecutionDate != null) {
      arrayBuilder.addCell(
          TsNumber.valueOf((new Date().getTime()
              - firstStatementExecutionDate.getTime()) / Duration.ofMinutes(1).toMillis()));
    } else {
      arrayBuilder.addCell(TsNumber.ZERO);
    }
    arrayBuilder.addCell(__getMinutesIdle());
    if (lastSessionId != null) {
      arrayBuilder.addCell(lastSessionId);
    } else {
      arrayBuilder.addCell(TsString.EMPTY);
    }
    arrayBuilder.addCell(__getErrorsGenerated());
    arrayBuilder.setToTextAttributes(toTextAttributes);
    return arrayBuilder.build();
  }

  /**
   * Same layout approach as toConnectionsArray, but with DATA_SOURCE_STATUS_ARRAY_COLUMN_HEADERS
   * and additional pool and throughput figures.
   */
  @Override
  public synchronized TsArray toDataSourceStatusArray(
      final Optional<TsArray.ToTextAttributes> toTextAttributes) {
    final TsArray.Builder arrayBuilder = TsArray.builder();
    for (final String columnName : DATA_SOURCE_STATUS_ARRAY_COLUMN_HEADERS) {
      arrayBuilder.addColumnName(columnName);
    }
    arrayBuilder.addRow();
    arrayBuilder.addCell(__getVersion());
    arrayBuilder.addCell(__getName());
    arrayBuilder.addCell(__getType());
    arrayBuilder.addCell(__getInfo());
    arrayBuilder.addCell(TsBoolean.TRUE);
    arrayBuilder.addCell(__getUserName().or(TsString.EMPTY));
    int maxConnections;
    // A failure to read the pool maximum does not abort the export. It becomes -1 and is then
    // clamped with any other negative value, so both cases report 0.
    try {
      maxConnections = dataSource.dataSource.getMaxConnections();
    } catch (final SQLException ex) {
      maxConnections = -1;
    }
    if (maxConnections < 0) {
      maxConnections = 0;
    }
    arrayBuilder.addCell(TsNumber.valueOf(maxConnections));
    arrayBuilder.addCell(__getNumConnections());
    arrayBuilder.addCell(TsNumber.ZERO);
    arrayBuilder.addCell(__getMinutesIdle());
    arrayBuilder.addCell(TsNumber.valueOf(statementsExecutedCount));
    arrayBuilder.addCell(TsNumber.valueOf(maxStatementExecutionTimeMs));
    // Average execution time in whole milliseconds, for example 250 ms over 3 statements gives 83.
    // The guard avoids dividing by zero before the first statement.
    if (statementsExecutedCount > 0) {
      arrayBuilder.addCell(
          TsNumber.valueOf(totalStatementExecutionTimeMs / statementsExecutedCount));
    } else {
      arrayBuilder.addCell(TsNumber.ZERO);
    }
    arrayBuilder.addCell(TsNumber.valueOf(maxResultSetSize));
    // Averaged per result set rather than per statement, because resultSetCount grows by the
    // number of result sets each statement returned.
    if (resultSetCount > 0) {
      arrayBuilder.addCell(TsNumber.valueOf(totalResultSetSize / resultSetCount));
    } else {
      arrayBuilder.addCell(TsNumber.ZERO);
    }
    arrayBuilder.addCell(__getErrorsGenerated());
    arrayBuilder.setToTextAttributes(toTextAttributes);
    return arrayBuilder.build();
  }

  /**
   * Must be called once per executed statement, including failed ones. A failure still counts as
   * an execution and adds its time, so averages include failed statements.
   */
  synchronized void recordStatementExecution(final long executionTimeMillis,
      final Optional<TsSqlException> exception, final ImmutableList<TsArray> resultSets,
      final Optional<TsString> sessionId) {
    if (firstStatementExecutionDate == null) {
      firstStatementExecutionDate = new Date();
    }
    lastStatementExecutionDate = new Date();
    // An absent session id leaves the previously recorded id in place rather than clearing it.
    if (sessionId.isPresent()) {
      lastSessionId = sessionId.get();
    }
    if (executionTimeMillis > maxStatementExecutionTimeMs) {
      maxStatementExecutionTimeMs = executionTimeMillis;
    }
    // Every returned result set is counted, even one whose size() is zero, which lowers the
    // average size.
    resultSetCount += resultSets.size();
    for (final TsArray resultSet : resultSets) {
      if (resultSet.size() > maxResultSetSize) {
        maxResultSetSize = resultSet.size();
      }
      totalResultSetSize += resultSet.size();
    }
    statementsExecutedCount++;
    if (exception.isPresent()) {
      statementExecutionErrorCount++;
    }
    totalStatementExecutionTimeMs += executionTimeMillis;
  }

  private final TsDataSourceImpl dataSource;

  @Nullable
  private Date firstStatementExecutionDate = null;
  @Nullable
  private Date lastStatementExecutionDate = null;
  @Nullable
  private TsString lastSessionId = null;
  private int maxResultSetSize = 0;
  private long maxStatementExecutionTimeMs = 0;
  private long resultSetCount = 0;
  private long statementsExecutedCount = 0;
  private long statementExecutionErrorCount = 0;
  private long totalResultSetSize = 0;
  private long totalStatementExecutionTimeMs = 0;

  private TsNumber __getErrorsGenerated() {
    return TsNumber.valueOf(statementExecutionErrorCount);
  }

  private TsString __getInfo() {
    return TsString.EMPTY;
  }

  /**
   * Minutes since the most recent recorded statement, rounded down the same way as the
   * first-execution age. Zero until something is recorded.
   */
  private TsNumber __getMinutesIdle() {
    if (lastStatementExecutionDate != null) {
      return TsNumber.valueOf((new Date().getTime()
          - lastStatementExecutionDate.getTime()) / Duration.ofMinutes(1).toMillis());
    }
    return TsNumber.ZERO;
  }

  private TsString __getName() {
    return dataSource.getParameters().getUrl();
  }

  /**
   * Unlike the pool maximum, a failure here is rethrown wrapped, so either export method fails as
   * a whole when the connection count cannot be read.
   */
  private TsNumber __getNumConnections() {
    try {
      return TsNumber.valueOf(dataSource.dataSource.getNumConnections());
    } catch (final SQLException ex) {
      throw TsException.wrap(ex);
    }
  }

  private static final TsString JDBC = TsString.valueOf("JDBC");

  private TsString __getType() {
    return JDBC;
  }

  /**
   * An empty configured username is reported as absent. The exporters then turn it back into an
   * empty string cell.
   */
  private Optional<TsString> __getUserName() {
    final TsString username = dataSource.getParameters().getCredentials().getUsername();
    return !username.isEmpty() ? Optional.of(username) : Optional.<TsString>absent();
  }

  private TsNumber __getVersion() {
    return TsNumber.ONE;
  }
}
