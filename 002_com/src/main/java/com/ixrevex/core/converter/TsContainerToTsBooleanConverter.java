/*
 * Treats a container as a boolean by whether it holds anything: no entries gives false, and one or
 * more gives true, regardless of what they hold.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.util.TsContainer;

final class TsContainerToTsBooleanConverter implements ObjectConverter<TsContainer, TsBoolean> {

    @Override
    public TsBoolean convert(
        final TsInterpreter interpreter,
        final TsContainer source
    ) {
        return TsBoolean.valueOf(!source.isEmpty());
    }

}
