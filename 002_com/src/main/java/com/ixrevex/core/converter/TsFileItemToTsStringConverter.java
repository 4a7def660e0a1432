/*
 * Converts a file item to a string in two steps: it takes the contents as a byte buffer, then runs
 * that buffer's own TsString conversion.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.TsFileItem;

final class TsFileItemToTsStringConverter implements ObjectConverter<TsFileItem, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsFileItem source
    ) {
        return source.getContents().to(TsString.class);
    }

}
