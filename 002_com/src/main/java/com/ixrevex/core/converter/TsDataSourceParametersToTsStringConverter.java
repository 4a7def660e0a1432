/*
 * Renders data source parameters as a placeholder that holds only the URL, in the form
 * [DATASOURCE:url]; no other parameter from the object is written into the string.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.TsDataSourceParameters;

final class TsDataSourceParametersToTsStringConverter implements ObjectConverter<TsDataSourceParameters, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsDataSourceParameters source
    ) {
        return TsString.valueOf(String.format(
            "[DATASOURCE:%s]",
            source.getUrl().asString()
        ));
    }

}
