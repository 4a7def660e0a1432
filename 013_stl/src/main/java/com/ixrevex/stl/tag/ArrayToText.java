/*
 * Renders an array as text and returns the string. Keyword arguments supply the rendering
 * attributes, and TsArray.ToTextAttributes.DEFAULT is used when copyOf yields none. The
 * interpreter is passed along as well, so the rendering can use it.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

final class ArrayToText
        extends TsNativeMethodTag {

    ArrayToText() {
        super(StlLogMarkers.ARRAYTOTEXT, TsVersion.ZERO);
    }
    
    public TsString call(
            final TsInterpreter interpreter,
            final TsArray array,
            final @Kwds TsImmutableMultimap<TsString, TsObject> kwds) {
        return array.toText(
            TsArray.ToTextAttributes.copyOf(kwds).or(TsArray.ToTextAttributes.DEFAULT),
            Optional.of(interpreter));
    }
}
