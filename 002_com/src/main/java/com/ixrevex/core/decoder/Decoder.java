/*
 * Turns an encoded string into a decoded script object; implementations narrow the return type to
 * a string or a byte buffer.
 */
package com.ixrevex.core.decoder;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public interface Decoder
    {
    public TsObject decode(final TsString string);
    }
