/*
 * Helpers the interpreter uses to obtain connections and run SQL. A data source name is resolved
 * through the configuration scopes to parameters, and the parameters are resolved through the
 * interpreter's data source cache. When a request scope is active, the connection comes from that
 * scope's per-request cache instead. query turns evaluated query parts into SQL text with '?'
 * placeholders, binds variables and copies out-parameters back. commit and rollback end a manual
 * transaction and restore auto-commit and the default isolation level.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.Marker;

public final class TsDataSources {

  /**
   * Throws unless auto-commit is off, that is unless a transaction was started. After committing
   * it returns the connection to auto-commit with its default isolation, so later statements run
   * outside any transaction.
   */
  public static void commit(final TsConnection connection) {
    if (connection.getAutoCommit()) {
      throw new TsSqlException("not in a transaction");
    }
    connection.commit();
    connection.setAutoCommit(true);
    connection.setTransactionIsolation(
        connection.getDefaultTransactionIsolation());
  }

  public static TsConnection getDataSourceConnection(final TsInterpreter interpreter,
      final TsDataSource dataSource) {
    final Optional<TsRequestScope> requestScope =
        interpreter.getCurrentScopeStack().getScopeByType(TsRequestScope.class);
    if (requestScope.isPresent()) {
      return requestScope.get().getCachedDataSourceConnection(dataSource, interpreter);
    } else {
      return dataSource.getConnection(interpreter);
    }
  }

  /**
   * Matches names case-insensitively over the configuration scopes in iterator order, using two
   * passes. The first pass returns the first matching entry that is not overridable. The second
   * pass returns the first matching entry of any kind. The chosen entry inherits credentials from
   * the first match when its own username is empty. For example, scope A with an overridable entry
   * and user "app", then scope B with a non-overridable entry and no user: pass one returns B with
   * A's credentials.
   */
  public static TsConnection getDataSourceConnectionByDataSourceName(final TsInterpreter interpreter,
      final TsString dataSourceName) {
    TsDataSourceParameters firstMatchingDataSourceParameters = null;
    for (int i = 0; i < 2; i++) {
      for (final Iterator<TsScope> scopeI = interpreter.getCurrentScopeStack()
          .configurationScopeIterator(); scopeI.hasNext();) {
        final TsScope scope = scopeI.next();
        // Optional.get throws if a scope yielded by the configuration iterator has no
        // configuration.
        if (!scope.getConfiguration().get().getDataSources().isPresent()) {
          continue;
        }
        for (final Map.Entry<TsString, TsDataSourceParameters> scopeDataSourceEntry
            : scope.getConfiguration().get().getDataSources().get().entries()) {
          if (scopeDataSourceEntry.getKey().equalsIgnoreCase(dataSourceName)) {
            if (firstMatchingDataSourceParameters == null) {
              firstMatchingDataSourceParameters = scopeDataSourceEntry.getValue();
            }
            // In the second pass the first match is the same entry recorded during the first pass.
            // When that entry is chosen, the reference comparison below skips the credential copy.
            if (i == 1 || !scopeDataSourceEntry.getValue().isOverridable()) {
              TsDataSourceParameters matchingDataSourceParameters =
                  scopeDataSourceEntry.getValue();
              if (matchingDataSourceParameters.getCredentials().getUsername().isEmpty() &&
                  firstMatchingDataSourceParameters != matchingDataSourceParameters &&
                  !firstMatchingDataSourceParameters.getCredentials().getUsername().isEmpty()) {
                matchingDataSourceParameters = TsDataSourceParameters
                    .builder(matchingDataSourceParameters)
                    .setCredentials(firstMatchingDataSourceParameters.getCredentials())
                    .build();
              }
              return getDataSourceConnectionByDataSourceParameters(interpreter,
                  matchingDataSourceParameters);
            }
          }
        }
      }
    }
    // Reached only when no scope defines the name in either pass.
    throw new TsIllegalArgumentException(String
        .format("no such data source '%s'", dataSourceName.asString()));
  }

  public static TsConnection getDataSourceConnectionByDataSourceParameters(
      final TsInterpreter interpreter, final TsDataSourceParameters dataSourceParameters) {
    return getDataSourceConnection(interpreter,
        interpreter.getDataSourceCache().getDataSource(dataSourceParameters));
  }

  /**
   * Each TsBinding becomes a '?' in the SQL text and is kept in order, so list index i maps to
   * parameter index i + 1. IDENTITY defaults to false and PREPARESTATEMENT defaults to true when
   * not given.
   */
  public static TsArray query(final TsConnection connection, final Optional<TsText> identity,
      final TsInterpreter interpreter, final Logger logger,
      final Marker logMarker, final TsResults evaldQueryResults,
      final Optional<TsNumber> maxRows, final Optional<TsText> prepareStatement,
      final Optional<TsNumber> startRow) {
    final boolean identity_ =
        identity.isPresent() ? TsBoolean.valueOf(identity.get()).asBoolean() : false;
    boolean prepareStatement_ =
        prepareStatement.isPresent() ? TsBoolean.valueOf(prepareStatement.get()).asBoolean() : true;
    final List<TsBinding> bindings = Lists.newArrayList();
    final StringBuilder queryStringBuilder = new StringBuilder();
    for (final TsObject evaldQueryResult : evaldQueryResults) {
      if (evaldQueryResult instanceof TsBinding) {
        bindings.add((TsBinding) evaldQueryResult);
        queryStringBuilder.append('?');
      } else {
        queryStringBuilder.append(TsString.valueOf(evaldQueryResult).asString());
      }
    }
    final String queryString = queryStringBuilder.toString();
    if (queryString.isEmpty()) {
      throw new TsIllegalArgumentException("empty query string after extracting bindings");
    }
    logger.info(logMarker, "{}", queryString);
    // Placeholders can only be filled through a prepared statement, so bindings override an
    // explicit false.
    if (!bindings.isEmpty() && !prepareStatement_) {
      logger.warn(logMarker,
          "query has bindings but PREPARESTATEMENT is false, changing PREPARESTATEMENT to true");
      prepareStatement_ = true;
    }
    final StatementExecutionParameters statementExecutionParameters =
        new StatementExecutionParameters(Optional.absent(), interpreter, maxRows, startRow,
            Optional.absent());
    final Optional<TsArray> resultSet;
    // A statement is treated as a procedure call when any binding is INOUT or OUT, or when the
    // whole text matches one of the call patterns.
    if (prepareStatement_) {
      boolean procedureCall = false;
      for (final TsBinding binding : bindings) {
        if (binding.getType() == TsBinding.Type.INOUT || binding.getType() == TsBinding.Type.OUT) {
          procedureCall = true;
        }
      }
      if (!procedureCall) {
        for (final Pattern pattern : PROCEDURE_CALL_PATTERNS) {
          if (pattern.matcher(queryString).matches()) {
            procedureCall = true;
            break;
          }
        }
      }
      // The generated-keys request applies only to the non-call prepared path. prepareCall takes
      // no such option.
      try (final TsPreparedStatement statement = procedureCall ?
          connection.prepareCall(TsString.valueOf(queryString)) :
            connection.prepareStatement(TsString.valueOf(queryString),
                (identity_ ? TsStatement.AutoGeneratedKeys.RETURN_GENERATED_KEYS :
                  TsStatement.AutoGeneratedKeys.NO_GENERATED_KEYS))) {
        if (!bindings.isEmpty()) {
          for (int bindingI = 0; bindingI < bindings.size(); bindingI++) {
            final TsBinding binding = bindings.get(bindingI);
            // An IN or INOUT value is read from the variable named by the binding. A missing
            // variable, scope or subscript binds as undefined. A value that is not TsBindable
            // fails with IllegalArgumentException.
            switch (binding.getType()) {
              case IN:
              case INOUT: {
                TsObject inValue;
                try {
                  inValue = interpreter.getCurrentScopeStack()
                      .resolveVariableChecked(binding.getName()).get();
                } catch (NoSuchVariableException | NoSuchVariableScopeException
                    | SubscriptsOutOfBoundsException ex) {
                  inValue = TsUndefined.getInstance();
                }
                Preconditions.checkArgument(inValue instanceof TsBindable);
                ((TsBindable) inValue).bind(statement, bindingI + 1, binding.getDataType());
              }
              break;
              default: break;
            }
            // Registering out-parameters needs the cast to TsCallableStatement, which holds
            // because INOUT or OUT bindings always set procedureCall and so select prepareCall.
            switch (binding.getType()) {
              case INOUT:
              case OUT: {
                ((TsCallableStatement) statement).registerOutParameter(bindingI + 1,
                    binding.getDataType());
              }
              break;
              default: break;
            }
          }
        }
        // Only the last result set is kept. Earlier ones are dropped.
        resultSet = statement.execute(statementExecutionParameters).getLastResultSet();
        if (!bindings.isEmpty()) {
          // After execution, each INOUT or OUT value is converted to an interpreter object and
          // bound to the variable named by its binding.
          if (procedureCall) {
            final TsCallableStatement callableStatement = (TsCallableStatement) statement;
            for (int bindingI = 0; bindingI < bindings.size(); bindingI++) {
              final TsBinding binding = bindings.get(bindingI);
              switch (binding.getType()) {
                case INOUT:
                case OUT: {
                  final TsObject outValue = ObjectConverter.convert(interpreter,
                      callableStatement.getObject(bindingI + 1), TsObject.class);
                  interpreter.getCurrentScopeStack().bindVariable(binding.getName(), outValue);
                }
                break;
                default: break;
              }
            }
          }
        }
      }
    } else {
      // Holds because any bindings forced prepareStatement_ to true above.
      Preconditions.checkState(bindings.isEmpty());
      try (final TsUnpreparedStatement statement = connection.createStatement((identity_ ?
          TsStatement.AutoGeneratedKeys.RETURN_GENERATED_KEYS :
            TsStatement.AutoGeneratedKeys.NO_GENERATED_KEYS))) {
        resultSet = statement.execute(statementExecutionParameters,
            TsString.valueOf(queryString)).getLastResultSet();
      }
    }
    // A statement with no result set, such as an update, yields an empty array rather than absent.
    return resultSet.isPresent() ? resultSet.get() : TsArray.create();
  }

  /**
   * Same precondition and reset as commit, but discards the transaction's changes.
   */
  public static void rollback(final TsConnection connection) {
    if (connection.getAutoCommit()) {
      throw new TsSqlException("not in a transaction");
    }
    connection.rollback();
    connection.setAutoCommit(true);
    connection.setTransactionIsolation(
        connection.getDefaultTransactionIsolation());
  }

  /**
   * Both patterns use matches(), so they must cover the whole text, and DOTALL lets the trailing
   * .+ span newlines. The first accepts call-escape syntax with an optional "?" and "=", such as
   * "{? = call f(?)}". The second accepts a leading "exec", "execute" or similar prefixes followed
   * by whitespace, in any case.
   */
  private static final Pattern[] PROCEDURE_CALL_PATTERNS = new Pattern[] {
    Pattern.compile("[\\s]*\\{[\\s]*[\\?]?[\\s]*[=]?[\\s]*[cC][aA][lL][lL][\\s]+.+",
        Pattern.DOTALL),
    Pattern.compile("[\\s]*[eE][xX][eE][cC][uU]?[tT]?[eE]?[\\s]+.+",
        Pattern.DOTALL),
  };
}
