/*
 * Reports the database product name and version, joined by a slash, for the data source of an
 * enclosing action scope. When there is no action scope or its action has no data source id, it
 * returns an empty string instead.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.taf.TsActionScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.sql.TsConnection;
import com.ixrevex.core.sql.TsDataSources;
import com.ixrevex.core.sql.TsSqlException;
import com.ixrevex.stl.StlLogMarkers;

import java.sql.SQLException;

/**
 * {@code @DBMS} returns the DBMS string.
 */
final class Dbms extends TsNullaryTag {
    Dbms() {
        super(StlLogMarkers.DBMS);
    }
    
    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        final Optional<TsActionScope> actionScope = interpreter.getCurrentScopeStack()
                                                               .getScopeByType(TsActionScope.class);
        
        if (actionScope.isPresent() && actionScope.get().getAction().getDsid().isPresent()) {
            // The connection is opened by data source name and closed by try-with-resources once
            // the metadata has been read; an SQLException from opening it or reading metadata is
            // rethrown as TsSqlException.
            try (final TsConnection connection = TsDataSources.getDataSourceConnectionByDataSourceName(interpreter,
                                                                                                       actionScope.get()
                                                                                                                  .getAction()
                                                                                                                  .getDsid()
                                                                                                                  .get())) {
                return TsResults.of(TsString.valueOf(connection.getMetaData().getDatabaseProductName() + "/" +
                                                     connection.getMetaData().getDatabaseProductVersion()));
            } catch (final SQLException e) {
                throw new TsSqlException(e);
            }
        }
        
        return DEFAULT;
    }
    
    /**
     * One shared result holding the empty string, returned whenever no data source can be
     * determined.
     */
    private static final TsResults DEFAULT = TsResults.of(TsString.EMPTY);
}
