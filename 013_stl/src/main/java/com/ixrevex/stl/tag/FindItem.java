/*
 * Searches an ordered list for a value, starting from a 1-based position that defaults to 1, and
 * returns a 1-based position. A START outside 1 to the list size throws
 * TsIllegalArgumentException, so an empty list throws for every START.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class FindItem extends TsNativeMethodTag {

    FindItem() {
        super(StlLogMarkers.FINDITEM);
    }

    public TsNumber call(
        final TsInterpreter interpreter,
        final TsOrderedList<TsObject> collection,
        final TsObject value,
        @Nullable final TsNumberOrString start) {

        _info(interpreter, "{}", value);

        final int startInt = start != null ? TsNumber.valueOf(start).intValue() : 1;

        if ((startInt <= 0 || startInt > collection.size())) {
            throw new TsIllegalArgumentException("START must be > 0 and < the list size");
        }

        // indexOf takes a 0-based start: START 3 searches from index 2, and a match at index 4 is
        // returned as 5.
        return TsNumber.valueOf(collection.indexOf(value, startInt - 1) + 1);
    }
}
