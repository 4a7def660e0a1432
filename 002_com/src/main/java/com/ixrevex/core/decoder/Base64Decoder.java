/*
 * Decodes Base64 text into a byte buffer rather than a string, using the commons-codec Base64
 * decoder.
 */
package com.ixrevex.core.decoder;

import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

final class Base64Decoder implements Decoder {
    @Override
    public TsByteBuffer decode(final TsString string) {
        try {
            // The decoded bytes pass through TsByteBuffer.wrapExcludingBom, whose checked
            // IOException is rethrown wrapped in TsException.
            return TsByteBuffer.wrapExcludingBom(Base64.decodeBase64(string.asString()));
        } catch (final IOException exception) {
            throw TsException.wrap(exception);
        }
    }
}
