/*
 * Evaluates a switch block against a text value. The tag takes two required parameters, a TsText
 * named value and a switch block; it logs the value and returns whatever results the block
 * produces when evaluated with that value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsSwitchBlockFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.lang.tml.TsSwitchBlock;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

/**
 * SWITCH
 */
final class Switch
        extends TsBinaryTag<TsText, TsSwitchBlock> {

    protected Switch() {
        super(
                new TsGenericFormalParameter(TsText.class, "value"),
                (TsFormalParameter) TsSwitchBlockFormalParameter.REQUIRED,
                StlLogMarkers.SWITCH);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsText value,
            final TsSwitchBlock block) {
        _info(interpreter, "{}", value);
        return block.eval(interpreter, value);
    }

}
