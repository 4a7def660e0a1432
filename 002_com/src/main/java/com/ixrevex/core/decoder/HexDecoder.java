/*
 * Decodes hexadecimal text into a byte buffer, two digits per byte.
 */
package com.ixrevex.core.decoder;

import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.io.IOException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

final class HexDecoder implements Decoder
    {
    @Override
    public TsByteBuffer decode(final TsString string)
        {
        try
            {
            // "4a" gives the single byte 0x4A; an odd digit count such as "abc", or a non-hex
            // character, throws DecoderException, which is wrapped along with the buffer's
            // IOException.
            return TsByteBuffer.wrapExcludingBom(Hex.decodeHex(string.asString().toCharArray()));
            }
        catch (final DecoderException | IOException exception)
            {
            throw TsException.wrap(exception);
            }
        }
    }
