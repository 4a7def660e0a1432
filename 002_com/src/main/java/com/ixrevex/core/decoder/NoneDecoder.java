/*
 * Identity decoder that returns the very TsString it receives, unchanged.
 */
package com.ixrevex.core.decoder;

import com.ixrevex.core.lang.TsString;

final class NoneDecoder implements Decoder
{
    @Override
    public TsString decode(final TsString string)
    {
        return string;
    }
}
