/*
 * Returns the status of every data source defined in the interpreter's configuration stack as one
 * array for the @DATASOURCESTATUS tag. Each definition is resolved through the interpreter's data
 * source cache, its status is turned into an array, and these arrays are joined row by row.
 * Keyword arguments are read as text-rendering attributes applied to each status array, and the
 * two protected helpers can be overridden by subclasses to change how the arrays are produced.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.TsDataSource;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.sql.TsDataSourceStatus;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * {@code @DATASOURCESTATUS} tag returns information about data sources.
 */
class DataSourceStatus extends TsNativeMethodTag {
    DataSourceStatus() {
        super(StlLogMarkers.CONNECTIONS);
    }
    
    public TsArray call(final TsInterpreter interpreter,
                        @Nullable final TsString dsn,
                        @Nullable final TsString type,
                        @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
        // The keywords are parsed once, and the same attributes go to every per-source array and
        // to the empty fallback.
        final Optional<TsArray.ToTextAttributes> toTextAttributes = TsArray.ToTextAttributes.copyOf(kwds);
        TsArray statusArray = null;
        
        for (final java.util.Map.Entry<TsString, TsDataSourceParameters> dataSourceEntry : interpreter.getCurrentScopeStack()
                                                                                                      .getConfigurationStack()
                                                                                                      .getDataSources()
                                                                                                      .entries()) {
            final TsDataSource dataSource = interpreter.getDataSourceCache().getDataSource(dataSourceEntry.getValue());
            
            // The first status array becomes the base and each later one is appended with addRows,
            // so rows follow the order in which the configured entries are iterated.
            if (statusArray == null) {
                statusArray = _getDataSourceStatusArray(dataSource, toTextAttributes);
            } else {
                statusArray = statusArray.addRows(_getDataSourceStatusArray(dataSource, toTextAttributes));
            }
        }
        
        // With no data sources configured the loop never runs, and an array holding only the
        // status column headers is returned rather than null.
        if (statusArray == null) {
            statusArray = _getEmptyDataSourceStatusArray(toTextAttributes);
        }
        
        return statusArray;
    }
    
    protected TsArray _getDataSourceStatusArray(final TsDataSource dataSource,
                                                final Optional<TsArray.ToTextAttributes> toTextAttributes) {
        return dataSource.getStatus().toDataSourceStatusArray(toTextAttributes);
    }
    
    protected TsArray _getEmptyDataSourceStatusArray(final Optional<TsArray.ToTextAttributes> toTextAttributes) {
        final TsArray.Builder arrayBuilder = TsArray.builder();
        
        for (final String columnName : TsDataSourceStatus.DATA_SOURCE_STATUS_ARRAY_COLUMN_HEADERS) {
            arrayBuilder.addColumnName(columnName);
        }
        
        arrayBuilder.setToTextAttributes(toTextAttributes);
        return arrayBuilder.build();
    }
}
