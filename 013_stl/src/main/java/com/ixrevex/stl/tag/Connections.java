/*
 * Supplies the connections view of a data source's status to the shared DataSourceStatus logic.
 * With a data source it returns the status's connections table. Without one it returns an empty
 * table carrying the connection column headers.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.sql.TsDataSource;
import com.ixrevex.core.sql.TsDataSourceStatus;
import com.ixrevex.core.util.TsArray;

/**
 * Implementation of @CONNECTIONS iterative tag.
 */
final class Connections extends DataSourceStatus {
    @Override
    protected TsArray _getDataSourceStatusArray(final TsDataSource dataSource, final Optional<TsArray.ToTextAttributes> toTextAttributes) {
        return dataSource.getStatus().toConnectionsArray(toTextAttributes);
    }

    @Override
    protected TsArray _getEmptyDataSourceStatusArray(final Optional<TsArray.ToTextAttributes> toTextAttributes) {
        // Headers are taken from TsDataSourceStatus's connection column list, so the empty table
        // has matching columns but no rows.
        final TsArray.Builder arrayBuilder = TsArray.builder();

        for (final String columnName : TsDataSourceStatus.CONNECTIONS_ARRAY_COLUMN_HEADERS) {
            arrayBuilder.addColumnName(columnName);
        }

        arrayBuilder.setToTextAttributes(toTextAttributes);

        return arrayBuilder.build();
    }
}
