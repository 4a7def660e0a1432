/*
 * Copies a raw java.util.Map into a new TsMutableMap whose keys and values are TsObjects and whose
 * keys and values are both case- and type-sensitive. Each key and each value is converted
 * separately through the static ObjectConverter.convert.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsMutableMap;

import java.util.Map;

final class MapToTsMutableMapConverter implements ObjectConverter<Map, TsMutableMap> {

    @Override
    public TsMutableMap convert (final TsInterpreter interpreter, final Map source) {
        final TsMutableMap<TsObject, TsObject> map =
            new TsMutableMap<>(
                Optional.absent(),
                Optional.absent(),
                Sensitivity.CASE_AND_TYPE_SENSITIVE,
                TsObject.class,
                Sensitivity.CASE_AND_TYPE_SENSITIVE,
                TsObject.class
            );
        for (final Object entryObject: source.entrySet()) {
            // With a raw Map, entrySet() yields plain Objects, so this unchecked cast is needed to
            // reach the key and value.
            final Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>)entryObject;
            // A null key or value fails the null check in ObjectConverter.convert, which aborts
            // the whole copy.
            map.put(
                ObjectConverter.convert(interpreter, entry.getKey(), TsObject.class),
                ObjectConverter.convert(interpreter, entry.getValue(), TsObject.class)
            );
        }
        return map;
    }

}
