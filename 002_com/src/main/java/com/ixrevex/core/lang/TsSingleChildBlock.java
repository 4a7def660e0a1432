/*
 * A block that holds exactly one child and is evaluated by having the interpreter evaluate that
 * child, returning its results unchanged.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

public class TsSingleChildBlock extends TsAbstractBlock {

    public TsSingleChildBlock(final ImmutableList<TsObject> children) {
        Preconditions.checkNotNull(children);
        // Any other size is rejected with IllegalArgumentException, which lets eval and toString
        // read index 0 without further checks.
        Preconditions.checkArgument(children.size() == 1);
        this.children = children;
    }

    @Override
    public TsResults eval(final TsInterpreter interpreter) {
        return interpreter.eval(this.children.get(0));
    }

    @Override
    public final ImmutableList<TsObject> getChildren() {
        return this.children;
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).addValue(this.children.get(0)).toString();
    }

    private final ImmutableList<TsObject> children;

}
