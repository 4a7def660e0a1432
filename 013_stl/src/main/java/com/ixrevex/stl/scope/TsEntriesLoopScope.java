/*
 * Runs a block once per key-value entry of a container, stopping early when _evalLoopBody returns
 * false. _eval gives the interpreter an accumulator whose loop stores each entry in currentEntry
 * before evaluating the block, and getCurrentKey and getCurrentValue read that shared field.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.TsResults.Builder;
import com.ixrevex.core.interpreter.scope.TsLoopScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.util.TsContainer;

import java.util.Map;

import javax.annotation.Nullable;

public final class TsEntriesLoopScope extends TsLoopScope implements TsHasCurrentEntryScope {

    public TsEntriesLoopScope(final TsBlock block, final TsContainer<TsObject, TsObject> container) {
        this.block = checkNotNull(block);
        this.container = checkNotNull(container);
    }

    @Override
    public final TsObject getCurrentKey() {
        // Throws NullPointerException if called before the loop has visited any entry; after the
        // loop, it still returns the last visited entry's key.
        return checkNotNull(currentEntry).getKey();
    }

    @Override
    public final TsObject getCurrentValue() {
        return checkNotNull(currentEntry).getValue();
    }

    protected TsResults _eval(final TsInterpreter interpreter) {
        return interpreter.eval(new TsResultsAccumulator() {
            public String getProfileKey() {
                return TsEntriesLoopScope.this.getProfileKey() + " results builder";
            }

            // The loop runs until the entries are exhausted or _evalLoopBody returns false, like
            // the other loops.
            protected void _eval(final TsInterpreter interpreter, final Builder results) {
                for (final Map.Entry<TsObject, TsObject> entry : container.entries()) {
                    // Set before evaluating the body so the block reads this entry's key and
                    // value.
                    currentEntry = entry;
                    if (!_evalLoopBody(interpreter, block, results)) {
                        break;
                    }
                }
            }
        });
    }

    private final TsBlock block;
    private final TsContainer<TsObject, TsObject> container;
    /**
     * Null until the first entry is visited and never cleared afterwards.
     */
    @Nullable private Map.Entry<TsObject, TsObject> currentEntry = null;
}
