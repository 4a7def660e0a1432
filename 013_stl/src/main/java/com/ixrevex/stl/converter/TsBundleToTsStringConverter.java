/*
 * Converts an installed bundle to a script string. The text is whatever the bundle's toString
 * returns, and the interpreter is not used.
 */
package com.ixrevex.stl.converter;

import com.ixrevex.core.converter.ObjectConverter;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.stl.util.bundle.TsInstalledBundle;

final class TsBundleToTsStringConverter implements ObjectConverter<TsInstalledBundle, TsString> {
    public TsString convert(final TsInterpreter interpreter, final TsInstalledBundle srcObject) {
        return TsString.valueOf(srcObject.toString());
    }
}
