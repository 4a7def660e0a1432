/*
 * Renders a container entry as a placeholder that names only its key. The key is cast to TsObject,
 * converted with TsString.valueOf and wrapped, giving [ENTRY:id] for the key id; the value is left
 * out.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsContainerEntry;

final class TsContainerEntryToTsStringConverter implements ObjectConverter<TsContainerEntry, TsString> {

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsContainerEntry source
    ) {
        return TsString.valueOf(String.format(
            "[ENTRY:%s]",
            TsString.valueOf((TsObject) source.getKey()).asString()
        ));
    }

}
