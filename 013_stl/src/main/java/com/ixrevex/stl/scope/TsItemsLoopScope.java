/*
 * Loop scope that walks a list over 1-based positions from start to stop by step, running the
 * block once per item. The inner __eval picks an ascending loop when step is positive and a
 * descending one otherwise. __evalLoopBody loads each item into currentItem before the block runs,
 * so getCurrentItem and getCurrentPosition describe the iteration that is running. Mutable lists
 * are locked for the whole walk.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.TsResults.Builder;
import com.ixrevex.core.interpreter.scope.TsHasCurrentPositionScope;
import com.ixrevex.core.interpreter.scope.TsLoopScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;

import javax.annotation.Nullable;

public final class TsItemsLoopScope extends TsLoopScope implements TsHasCurrentItemScope, TsHasCurrentPositionScope {

    public TsItemsLoopScope(final TsBlock block,
                            final TsOrderedList<TsObject> list,
                            final int start,
                            final int step,
                            final int stop) {
        this.block = checkNotNull(block);
        this.list = checkNotNull(list);
        this.start = start;
        this.step = step;
        this.stop = stop;
    }

    @Override
    public final TsObject getCurrentItem() {
        // Throws NullPointerException before the first item is loaded.
        return checkNotNull(currentItem);
    }

    /**
     * 1-based list position of the current item, derived from the iteration counter.
     */
    @Override
    public final int getCurrentPosition() {
        // For example, with start 2 and step 3, iteration 1 gives 2 and iteration 3 gives
        // (3-1)*3+2 = 8.
        return (getIterationCounter() - 1) * step + start;
    }

    protected TsResults _eval(final TsInterpreter interpreter) {
        return interpreter.eval(new TsResultsAccumulator() {
            public String getProfileKey() {
                return TsItemsLoopScope.this.getProfileKey() + " results builder";
            }

            protected void _eval(final TsInterpreter interpreter, final Builder results) {
                // Holding the list's monitor stops other code that synchronizes on the same list
                // from changing it in the middle of the loop.
                if (list instanceof TsMutableOrderedList) synchronized (list) {
                    __eval(results);
                } else {
                    __eval(results);
                }
            }

            private void __eval(final Builder results) {
                if (step > 0) {
                    for (int i = start; i <= stop; i += step) {
                        if (!__evalLoopBody(i, results)) {
                            break;
                        }
                    }
                } else {
                    // With a negative step, for example start 5, step -2 and stop 1, positions 5,
                    // 3 and 1 are visited.
                    for (int i = start; i >= stop; i += step) {
                        if (!__evalLoopBody(i, results)) {
                            break;
                        }
                    }
                }
            }

            private boolean __evalLoopBody(final int i, final Builder results) {
                // Positions are 1-based, so position i reads list index i - 1.
                currentItem = list.get(i - 1);
                return _evalLoopBody(interpreter, block, results);
            }
        });
    }

    private final TsBlock block;
    private final TsOrderedList<TsObject> list;
    private final int start;
    private final int step;
    private final int stop;
    @Nullable private TsObject currentItem = null;
}
