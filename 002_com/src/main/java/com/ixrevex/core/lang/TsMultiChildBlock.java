/*
 * Evaluates a block of two or more children in list order and concatenates each child's results
 * into one result set, built inside an accumulator that the interpreter evaluates.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

/**
 * A block with more than one child, whose results are the concatenated results of its children. Eg:<br/>
 * if (true) { ; ; ; }
 */
public class TsMultiChildBlock extends TsAbstractBlock {
    public TsMultiChildBlock(final ImmutableList<TsObject> children) {
        Preconditions.checkNotNull(children);
        // Fewer than two children, including an empty list, throws IllegalArgumentException.
        Preconditions.checkArgument(children.size() > 1);
        this.children = children;
    }

    @Override
    public TsResults eval(final TsInterpreter interpreter) {
        // The accumulator is profiled under this block's key plus " results builder", and appends
        // each child's results in list order.
        return interpreter.eval(new TsResultsAccumulator() {
            @Override
            public String getProfileKey() {
                return TsMultiChildBlock.this.getProfileKey() + " results builder";
            }

            @Override
            protected void _eval(final TsInterpreter interpreter, final TsResults.Builder results) {
                for (final TsObject child : children) {
                    results.addAll(interpreter.eval(child));
                }
            }
        });
    }

    @Override
    public final ImmutableList<TsObject> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).addValue(children).toString();
    }

    // data members
    private final ImmutableList<TsObject> children;
}
