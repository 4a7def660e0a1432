/*
 * Turns the interpreter's DEBUG flag on or off, or reports its state when called without an
 * argument.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class DebugSwitch extends TsUnaryTag<TsObject> {
    DebugSwitch() {
        // The single optional parameter is named on; when it is omitted the call receives null.
        super(
                new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("on"), TsGenericFormalParameter.FLAGS_OPTIONAL),
                StlLogMarkers.DEBUGSWITCH
        );
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            @Nullable final TsObject on
            ) {
        if (on != null) {
            // Any object is coerced through TsBoolean, so the argument need not already be a
            // boolean.
            if (TsBoolean.valueOf(on).asBoolean()) {
                interpreter.setFlag(TsInterpreter.Flag.DEBUG);
            } else {
                interpreter.clearFlag(TsInterpreter.Flag.DEBUG);
            }
            return TsResults.of();
        } else {
            // Query form: answers whether DEBUG is currently among the interpreter's flags.
            return TsBoolean.valueOf(interpreter.getFlags().contains(TsInterpreter.Flag.DEBUG)).asResults();
        }
    }
}
