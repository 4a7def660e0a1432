/*
 * Evaluates a fixed, non-empty list of sub-expressions in order and returns only the last one's
 * results. Earlier results are dropped, so those sub-expressions matter only for their effects on
 * the interpreter.
 */
package com.ixrevex.core.lang.calc;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

public class TsMultiCalcExpression extends TsAbstractCalcExpression {

    private final ImmutableList<TsObject> subExpressions;

    public TsMultiCalcExpression(final ImmutableList<TsObject> subExpressions) {
        this.subExpressions = Preconditions.checkNotNull(subExpressions);
        // The list must not be empty. This guarantees the loop in _eval reaches its return branch.
        Preconditions.checkArgument(!subExpressions.isEmpty());
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).addValue(this.subExpressions).toString();
    }

    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        // With three sub-expressions, indices 0 and 1 are evaluated and discarded, and index 2
        // (where 2 + 1 == size) is returned.
        for (int subExpressionI = 0; subExpressionI < this.subExpressions.size(); ++subExpressionI) {
            final TsObject subExpression = this.subExpressions.get(subExpressionI);
            if (subExpressionI + 1 == this.subExpressions.size()) {
                return interpreter.eval(subExpression);
            }
            else {
                interpreter.eval(subExpression);
            }
        }
        // Reached only if the list were empty, which the constructor forbids.
        throw new IllegalStateException();
    }

    /**
     * Gives subclasses read access to the same immutable list.
     */
    protected final ImmutableList<TsObject> _getSubExpressions() {
        return this.subExpressions;
    }

}
