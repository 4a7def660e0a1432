/*
 * Renders a map as a placeholder that holds only its size, not its entries: a map with four
 * entries becomes [MAP:4], and an empty one becomes [MAP:0].
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsMap;

final class TsMapToTsStringConverter implements ObjectConverter<TsMap, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsMap source
    ) {
        return TsString.valueOf(String.format(
            "[MAP:%d]",
            source.size()
        ));
    }

}
