/*
 * Decodes a byte buffer's full contents into a string. It uses the charset attached to the buffer
 * when one is set, and otherwise the JVM default charset, so the same unlabelled bytes can decode
 * differently on differently configured machines.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsString;

import java.nio.charset.Charset;

final class TsByteBufferToTsStringConverter implements ObjectConverter<TsByteBuffer, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsByteBuffer source
    ) {
        return TsString.valueOf(new String(
            source.asArray(),
            source.getCharset().isPresent() ? source.getCharset().get().asCharset() : Charset.defaultCharset()
        ));
    }

}
