/*
 * Wraps exactly one sub-expression. Evaluation, logging and string form all delegate to it, so
 * this expression yields whatever that sub-expression yields.
 */
package com.ixrevex.core.lang.calc;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

public class TsSingleCalcExpression extends TsAbstractCalcExpression {

    private final TsObject subExpression;

    public TsSingleCalcExpression(final TsObject subExpression) {
        this.subExpression = Preconditions.checkNotNull(subExpression);
    }

    @Override
    public String toLoggableString(final TsLogLevel level, final Marker marker) {
        // The "%s" format adds nothing, so the log text is exactly the sub-expression's own
        // loggable string at the given level and marker.
        return String.format("%s", this.subExpression.toLoggableString(level, marker));
    }

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).addValue(this.subExpression).toString();
    }

    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        // Returns the interpreter's results for the sub-expression unchanged.
        return interpreter.eval(this.subExpression);
    }

    protected final TsObject _getSubExpression() {
        return this.subExpression;
    }

}
