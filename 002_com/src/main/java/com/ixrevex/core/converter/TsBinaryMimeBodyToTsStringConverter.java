/*
 * Renders a binary MIME body as a short placeholder string rather than its bytes; the text holds
 * only the raw content's size, so a 512-byte body becomes [BINARY BODY:512].
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.mime.TsBinaryMimeBody;

final class TsBinaryMimeBodyToTsStringConverter implements ObjectConverter<TsBinaryMimeBody, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsBinaryMimeBody source
    ) {
        return TsString.valueOf(String.format(
            "[BINARY BODY:%d]",
            source.getRaw().size()
        ));
    }

}
