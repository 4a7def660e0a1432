/*
 * Converts a TsZero to an immutable map by returning one prebuilt empty map with TsString keys and
 * TsObject values, both case- and type-sensitive.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;

final class TsZeroToTsImmutableMapConverter implements ObjectConverter<TsZero, TsImmutableMap>
    {
    @Override
    public TsImmutableMap convert(
            final TsInterpreter interpreter,
            final TsZero source)
        {
        return ZERO;
        }

    /**
     * Built once per converter instance with no entries added before build(), so every convert
     * call on this converter returns this same empty map object.
     */
    private final
    TsImmutableMap
        ZERO =
                TsImmutableMap.builder(
                        Sensitivity.CASE_AND_TYPE_SENSITIVE,
                        TsString.class,
                        Sensitivity.CASE_AND_TYPE_SENSITIVE,
                        TsObject.class)
                .build();
    }
