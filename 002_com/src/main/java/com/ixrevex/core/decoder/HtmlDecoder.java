/*
 * Replaces HTML 4 character entities with the characters they name, so "&lt;b&gt;" becomes "<b>".
 */
package com.ixrevex.core.decoder;

import com.ixrevex.core.lang.TsString;

import org.apache.commons.lang3.StringEscapeUtils;

final class HtmlDecoder implements Decoder
{
    @Override
    public TsString decode(final TsString string)
    {
        return TsString.valueOf(StringEscapeUtils.unescapeHtml4(string.asString()));
    }
}
