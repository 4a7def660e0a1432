/*
 * Converts an array argument to a TsDomDocument and returns it as the only result. Unlike
 * @ARRAYTODOM, it takes the array as a value, leaves any variable holding that array unchanged and
 * logs no deprecation warning.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.StlLogMarkers;

final class ArrayToXml extends TsUnaryTag<TsArray> {

    ArrayToXml() {
        super(new TsGenericFormalParameter(TsArray.class, TsString.valueOf("array")), StlLogMarkers.ARRAYTOXML, TsVersion.EIGHT);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsArray array) {
        return TsResults.of(array.to(TsDomDocument.class));
    }
}
