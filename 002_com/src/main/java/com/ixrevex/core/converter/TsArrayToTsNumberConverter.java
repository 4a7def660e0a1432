/*
 * Converts a TsArray to a TsNumber equal to its row count from numRows, so an array with three
 * rows becomes 3.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.util.TsArray;

final class TsArrayToTsNumberConverter implements ObjectConverter<TsArray, TsNumber> {

    @Override
    public TsNumber convert (final TsInterpreter interpreter, final TsArray source) {
        return TsNumber.valueOf(source.numRows());
    }

}
