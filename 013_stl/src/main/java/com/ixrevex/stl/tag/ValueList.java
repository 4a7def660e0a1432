/*
 * Template tag that copies the values of one container argument into an immutable ordered list,
 * keeping the container's value type and sensitivity settings.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import java.lang.Object;

class ValueList extends TsUnaryTag<TsContainer> {
    ValueList() {
        super(new TsGenericFormalParameter<>(TsContainer.class, "container"), StlLogMarkers.VALUELIST);
    }

    @Override
    protected TsResults _call(TsInterpreter interpreter, TsContainer container) {
        final TsImmutableOrderedList.Builder<TsObject> builder = TsImmutableOrderedList.builder(
                container.valueType(),
                container.valueSensitivity());

        // Values are added in the order the container yields them, so an empty container gives an
        // empty list, and a value that is not a TsObject fails the cast.
        for (Object value : container.values()) {
            builder.add((TsObject)value);
        }

        return TsResults.of(builder.build());
    }
}
