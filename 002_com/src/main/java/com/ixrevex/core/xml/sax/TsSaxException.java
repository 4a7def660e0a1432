/*
 * Wraps a SAX exception as the cause of the project's own exception type.
 */
package com.ixrevex.core.xml.sax;

import com.ixrevex.core.lang.TsException;

import org.xml.sax.SAXException;

public final class TsSaxException extends TsException
{
    public TsSaxException(final SAXException cause)
    {
        super(cause);
    }
}
