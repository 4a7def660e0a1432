/*
 * Base type for data source status objects that subclasses render as TsArray tables, one of open
 * connections and one of data source statistics, each optionally formatted with text attributes.
 * The two fixed header lists give column names for these two views.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsArray;

import java.util.List;

public abstract class TsDataSourceStatus implements TsObject {
    public static final ImmutableList<String> CONNECTIONS_ARRAY_COLUMN_HEADERS =
	ImmutableList.of("Version",
		"Name",
		"Type",
		"Info",
		"UserName",
		"NumConnections",
		"MinutesOpened",
		"MinutesIdle",
		"LastUsedBy",
		"ErrorsGenerated");

    /**
     * Declared as List but holds an ImmutableList, so calls that would change it throw
     * UnsupportedOperationException.
     */
    public static final List<String> DATA_SOURCE_STATUS_ARRAY_COLUMN_HEADERS =
	ImmutableList.of("Version",
		"Name",
		"Type",
		"Info",
		"ThreadSafe",
		"UserName",
		"MaxConnections",
		"NumConnections",
		"NumExpiredConnections",
		"MinutesIdle",
		"NumQryExecuted",
		"MaxQryProcessTime",
		"AvgQryProcessTime",
		"MaxRowSetSize",
		"AvgRowSetSize",
		"ErrorsGenerated");

    public abstract TsArray toConnectionsArray(Optional<TsArray.ToTextAttributes> toTextAttributes);
    public abstract TsArray toDataSourceStatusArray(Optional<TsArray.ToTextAttributes> toTextAttributes);
}
