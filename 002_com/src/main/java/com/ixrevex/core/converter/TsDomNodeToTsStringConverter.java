/*
 * Serializes a DOM node to text by calling its toString overload with the argument 0 and wrapping
 * the resulting Java string.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.xml.dom.TsDomNode;

final class TsDomNodeToTsStringConverter implements ObjectConverter<TsDomNode, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsDomNode source
    ) {
        return TsString.valueOf(source.toString(0));
    }

}
