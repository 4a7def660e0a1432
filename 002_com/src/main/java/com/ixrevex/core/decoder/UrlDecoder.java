/*
 * Decodes URL-encoded text as UTF-8, turning "+" into a space, so "a+b%20c" becomes "a b c".
 */
package com.ixrevex.core.decoder;

import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class UrlDecoder implements Decoder {
    @Override
    public TsString decode(final TsString string) {
        try {
            // The platform must support UTF-8, so the catch only satisfies the checked signature;
            // a malformed escape such as "%zz" throws IllegalArgumentException, which is not
            // caught here.
            return TsString.valueOf(URLDecoder.decode(string.asString(), "UTF-8"));
        } catch (final UnsupportedEncodingException exception) {
            throw TsException.wrap(exception);
        }
    }
}
