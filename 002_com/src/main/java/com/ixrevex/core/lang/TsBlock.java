package com.ixrevex.core.lang;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpretable;

/**
 * Immutable sequence of child objects that can be interpreted.
 */
public interface TsBlock
        extends Archivable, TsAssignmentCopyable, TsDeepCopyable, TsInterpretable {

    /**
     * Picks the representation by size. Every empty input returns the one shared empty block.
     */
    static TsBlock valueOf(final ImmutableList<TsObject> children) {
        if (children.isEmpty()) {
            return TsEmptyBlock.getInstance();
        }
        if (children.size() == 1) {
            return new TsSingleChildBlock(children);
        }
        return new TsMultiChildBlock(children);
    }

    @Override
    TsBlock copyOnAssignment();

    @Override
    TsBlock deepCopy();

    /**
     * Gets a read-only view of the children of this block, if any.
     *
     * @return An immutable list of children contained within this block.
     */
    ImmutableList<? extends TsObject> getChildren();
}
