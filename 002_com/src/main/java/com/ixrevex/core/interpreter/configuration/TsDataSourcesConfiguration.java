/*
 * Optional configuration section holding named data source parameters in an immutable multimap,
 * where one name may map to several parameter sets.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.util.TsImmutableMultimap;

public final class TsDataSourcesConfiguration extends TsOptionalConfiguration implements TsImmutableObject<TsDataSourcesConfiguration> {
    public TsDataSourcesConfiguration(
            final TsImmutableMultimap<TsString, TsDataSourceParameters> dataSources) {
        // An empty multimap is stored as absent, so getDataSources never returns a present but
        // empty value. A null argument fails at isEmpty with NullPointerException.
        this.dataSources = !dataSources.isEmpty() ? Optional.<TsImmutableMultimap<TsString, TsDataSourceParameters>>of(
                dataSources) : Optional.<TsImmutableMultimap<TsString, TsDataSourceParameters>>absent();
    }

    @Override
    public Optional<TsImmutableMultimap<TsString, TsDataSourceParameters>> getDataSources() {
        return dataSources;
    }

    private final Optional<TsImmutableMultimap<TsString, TsDataSourceParameters>> dataSources;
}
