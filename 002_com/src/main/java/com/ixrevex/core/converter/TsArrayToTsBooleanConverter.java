/*
 * Gives a TsArray a truth value: the result is TsBoolean true when isEmpty reports content and
 * false when the array is empty.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.util.TsArray;

final class TsArrayToTsBooleanConverter implements ObjectConverter<TsArray, TsBoolean> {

    @Override
    public TsBoolean convert (final TsInterpreter interpreter, final TsArray source) {
        return TsBoolean.valueOf(!source.isEmpty());
    }

}
