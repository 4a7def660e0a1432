/*
 * Un-doubles SQL single quotes left to right: "it''s" becomes "it's", and four quotes become two.
 */
package com.ixrevex.core.decoder;

import com.ixrevex.core.lang.TsString;

final class SqlDecoder implements Decoder
{
    @Override
    public TsString decode(final TsString string)
    {
        return TsString.valueOf(string.asString().replace("''", "'"));
    }
}
