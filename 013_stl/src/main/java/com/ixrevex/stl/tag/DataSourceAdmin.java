package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * {@code @DATASOURCEADMIN} is deprecated and is no longer supported.
 *
 * @deprecated DATASOURCEADMIN was removed in version 8
 */
@Deprecated
final class DataSourceAdmin extends TsNullaryTag {
    DataSourceAdmin() {
        super(StlLogMarkers.DATASOURCEADMIN);
    }
    
    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        // Always fails, so any script using this tag stops here instead of being silently ignored.
        throw new UnsupportedOperationException("@DATASOURCEADMIN was removed in version 8");
    }
}
