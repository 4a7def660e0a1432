/*
 * Formal parameter description that accepts only a TsSwitchBlock, exposed as the single REQUIRED
 * instance carrying the SWITCH flag. The private constructor keeps other flag sets from being
 * created.
 */
package com.ixrevex.core.lang.call;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.lang.tml.TsSwitchBlock;

/**
 * Defines a marker type for requiring a {@link TsSwitchBlock} parameter.
 * 
 */
public final class TsSwitchBlockFormalParameter extends TsBlockFormalParameter<TsSwitchBlock> {
    @Override
    public Class<TsSwitchBlock> getType() {
        return TsSwitchBlock.class;
    }

    private TsSwitchBlockFormalParameter(ImmutableSet<Flag> flags) {
        super(flags);
    }

    public static final TsSwitchBlockFormalParameter REQUIRED = new TsSwitchBlockFormalParameter(
            ImmutableSet.of(Flag.SWITCH));
}
