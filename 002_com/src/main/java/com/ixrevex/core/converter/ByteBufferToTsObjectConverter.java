/*
 * Converts a NIO ByteBuffer into a TsObject by wrapping it through TsByteBuffer.wrap.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsObject;

import java.nio.ByteBuffer;

final class ByteBufferToTsObjectConverter implements ObjectConverter<ByteBuffer, TsObject> {
    @Override
    public TsObject convert(final TsInterpreter interpreter, final ByteBuffer source) {
        return TsByteBuffer.wrap(source);
    }
}
