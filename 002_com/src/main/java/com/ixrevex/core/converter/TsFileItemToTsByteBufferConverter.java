/*
 * Converts a file item to a byte buffer by handing back the buffer from getContents; no bytes are
 * copied or decoded in this method.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.server.TsFileItem;

final class TsFileItemToTsByteBufferConverter implements ObjectConverter<TsFileItem, TsByteBuffer> {

    @Override
    public TsByteBuffer convert(
        final TsInterpreter interpreter,
        final TsFileItem source
    ) {
        return source.getContents();
    }

}
