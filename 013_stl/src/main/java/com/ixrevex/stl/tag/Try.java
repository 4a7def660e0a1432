/*
 * Splits a block body into a try part and a catch part and evaluates them as one TsTry. Children
 * before the first Catch call form the try block. That Catch call and every child after it form
 * the catch block. For example, children [a, b, Catch, c] give try [a, b] and catch [Catch, c].
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsTry;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.tml.TsNullaryRequiredBlockTag;
import com.ixrevex.stl.StlLogMarkers;

final class Try extends TsNullaryRequiredBlockTag {
    Try() {
        super(StlLogMarkers.TRY);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsBlock _block) {
        final ImmutableList.Builder<TsObject> tryBlockBuilder = ImmutableList.builder();
        // A null tryBlock means no Catch call has been seen yet; the loop uses it as its state.
        TsBlock tryBlock = null;
        ImmutableList.Builder<TsObject> catchBlockBuilder = null;
        for (final TsObject blockChild : _block.getChildren()) {
            if (tryBlock == null) {
                // the first catch call ends the try block; it and everything after it form the catch block
                if (blockChild instanceof TsCall && ((TsCall) blockChild).getCallable() instanceof Catch) {
                    tryBlock = TsBlock.valueOf(tryBlockBuilder.build());
                    catchBlockBuilder = ImmutableList.builder();
                    catchBlockBuilder.add(blockChild);
                } else {
                    tryBlockBuilder.add(blockChild);
                }
            } else {
                // Once the split has happened, later Catch calls are added to the catch block like
                // any other child.
                catchBlockBuilder.add(blockChild);
            }
        }

        // No Catch call was found, so every child belongs to the try block.
        if (tryBlock == null) {
            tryBlock = TsBlock.valueOf(tryBlockBuilder.build());
        }

        final TsBlock catchBlock;
        if (catchBlockBuilder != null) {
            catchBlock = TsBlock.valueOf(catchBlockBuilder.build());
        } else {
            // With no Catch call, the catch block is empty.
            catchBlock = TsBlock.valueOf(ImmutableList.of());
        }

        _info(interpreter, "");

        return interpreter.eval(new TsTry(tryBlock, catchBlock));
    }
}
