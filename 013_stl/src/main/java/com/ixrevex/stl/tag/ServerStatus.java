/*
 * Builds a two-column array of status names and values from Status.getStatusMap, one row per
 * entry, with to-text attributes taken from the caller's keyword arguments.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

/**
 * The '@SERVERSTATUS' STL subroutine.
 *
 * <p>
 * Returns the server status as a two-column array of names and values.
 */
final class ServerStatus extends TsNativeMethodTag {


    /**
     * Keyword arguments select no status entries; all of them are copied into the array's to-text
     * attributes.
     */
    public TsArray call(
            final TsInterpreter interpreter,
            @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {

        final TsImmutableMap<TsString, TsText> statusMap = Status.getStatusMap(interpreter);

        // The builder is presized to one row per map entry and two columns, matching the rows
        // added below.
        final TsArray.Builder statusArrayBuilder = TsArray.builder(statusMap.size(), 2).setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
        for (final java.util.Map.Entry<TsString, TsText> statusEntry : statusMap.entries()) {
            // Rows follow the iteration order of statusMap.entries(), with the name in the first
            // column and the value in the second.
            statusArrayBuilder.addRow().addCell(statusEntry.getKey()).addCell(statusEntry.getValue());
        }
        return statusArrayBuilder.build();
    }


    /**
     * The '@SERVERSTATUS' STL subroutine.
     */
    ServerStatus() {
        super(StlLogMarkers.SERVERSTATUS);
    }
}
