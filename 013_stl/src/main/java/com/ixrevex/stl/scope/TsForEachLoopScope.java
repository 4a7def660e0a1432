/*
 * Loop scope that pulls values from an iterator, binds each one to the given loop variable name
 * and evaluates a body for it. It stops when the iterator runs out or the body asks to stop. The
 * body is the block if present, otherwise the lambda, otherwise a no-op, so an absent block and
 * lambda still consume the whole iterator.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.TsNop;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.TsResults.Builder;
import com.ixrevex.core.interpreter.scope.TsLoopScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsString;

import java.util.Iterator;

public final class TsForEachLoopScope extends TsLoopScope {

    public TsForEachLoopScope(final Optional<TsBlock> block,
                              final Iterator<? extends TsObject> iterator,
                              final Optional<TsObject> lambda,
                              final TsString loopVariableName) {
        this.block = checkNotNull(block);
        this.iterator = checkNotNull(iterator);
        this.lambda = checkNotNull(lambda);
        this.loopVariableName = checkNotNull(loopVariableName);
    }

    protected TsResults _eval(final TsInterpreter interpreter) {
        return interpreter.eval(new TsResultsAccumulator() {
            public String getProfileKey() {
                return TsForEachLoopScope.this.getProfileKey() + " results builder";
            }

            protected void _eval(final TsInterpreter interpreter, final Builder results) {
                final TsObject loopBody;
                if (block.isPresent()) {
                    loopBody = block.get();
                } else if (lambda.isPresent()) {
                    loopBody = lambda.get();
                } else {
                    loopBody = TsNop.getInstance();
                }
                // The same iterator object is kept in a field, so a second evaluation of this
                // scope continues from wherever the first one stopped.
                while (iterator.hasNext()) {
                    final TsObject next = iterator.next();
                    // Binding happens before the body runs, so the body sees the new item under
                    // loopVariableName.
                    bind(loopVariableName, next);
                    if (!_evalLoopBody(interpreter, loopBody, results)) {
                        break;
                    }
                }
            }
        });
    }

    private final Optional<TsBlock> block;
    private final Iterator<? extends TsObject> iterator;
    private final Optional<TsObject> lambda;
    private final TsString loopVariableName;
}
