/*
 * Runs a block while holding the Java monitor of a given object, so that blocks locked on the same
 * object never run at the same time in this process.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsBlockFormalParameter;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * SYNCHRONIZED
 */
final class Synchronized
        extends TsBinaryTag<TsObject, TsBlock> {

    Synchronized() {
        super(
                new TsGenericFormalParameter(TsObject.class, "lock"),
                (TsFormalParameter) TsBlockFormalParameter.REQUIRED,
                StlLogMarkers.SYNCHRONIZED);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsObject lock,
            final TsBlock block) {
        // The lock is this exact object, so two equal but distinct objects give two separate
        // locks. The monitor is released when eval returns or throws.
        synchronized (lock) {
            return interpreter.eval((TsInterpretable) block);
        }
    }

}
