/*
 * Turns a SAX SAXException into a TsSaxException built around the source exception, and returns it
 * as a TsException instead of throwing it.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.xml.sax.TsSaxException;

import org.xml.sax.SAXException;

final class SaxExceptionToTsExceptionConverter implements ObjectConverter<SAXException, TsException> {

    @Override
    public TsException convert (final TsInterpreter interpreter, final SAXException source) {
        return new TsSaxException(source);
    }

}
