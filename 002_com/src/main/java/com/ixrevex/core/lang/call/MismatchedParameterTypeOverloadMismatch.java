/*
 * Reports an overload mismatch in which an actual parameter's evaluated value has the wrong type
 * for its formal parameter. It keeps the actual parameter, its value and the formal parameter. The
 * message reads "mismatched parameter type: expected '<formal>' to be a <expected class> while it
 * was a <value class>". When the parameter's value expression is a compiled object, a source
 * excerpt follows.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;

final class MismatchedParameterTypeOverloadMismatch extends OverloadMismatch {

    private final TsActualParameter mismatchedActualParameter;
    private final TsObject mismatchedActualParameterValue;
    private final TsFormalParameter<?> mismatchedFormalParameter;

    MismatchedParameterTypeOverloadMismatch(
        final ImmutableList<TsActualParameter> actualParameters,
        final TsCallable callable,
        final TsActualParameter mismatchedActualParameter,
        final TsObject mismatchedActualParameterValue,
        final TsFormalParameter<?> mismatchedFormalParameter,
        final TsOverload overload) {
        super(actualParameters, callable, overload);
        this.mismatchedActualParameter = Preconditions.checkNotNull(mismatchedActualParameter);
        // The evaluated value is kept apart from the actual parameter, whose getValue() is the
        // unevaluated expression.
        this.mismatchedActualParameterValue = Preconditions.checkNotNull(mismatchedActualParameterValue);
        this.mismatchedFormalParameter = Preconditions.checkNotNull(mismatchedFormalParameter);
    }

    public TsActualParameter getMismatchedActualParameter() {
        return this.mismatchedActualParameter;
    }

    public TsObject getMismatchedActualParameterValue() {
        return this.mismatchedActualParameterValue;
    }

    public TsFormalParameter<?> getMismatchedFormalParameter() {
        return this.mismatchedFormalParameter;
    }

    @Override
    protected String _getMessage() {
        final StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("mismatched parameter type: expected '");
        // The formal is rendered through its own toString.
        messageBuilder.append(this.mismatchedFormalParameter);
        messageBuilder.append("' to be a ");
        // The expected name is the canonical name of the formal's type. The actual name comes from
        // the value's runtime class.
        messageBuilder.append(this.mismatchedFormalParameter.getType().getCanonicalName());
        messageBuilder.append(" while it was a ");
        messageBuilder.append(this.mismatchedActualParameterValue.getClass().getCanonicalName());
        // This tests the unevaluated value expression, not the stored evaluated value, so an
        // excerpt appears only when that expression came from compiled source.
        if (this.mismatchedActualParameter.getValue() instanceof TsCompiledObject) {
            @SuppressWarnings("null")
            final TsCompiledObject problem = (TsCompiledObject) this.mismatchedActualParameter.getValue();
            messageBuilder.append(": ");
            // The excerpt is built by TsException.formatProblemString from the node's source text
            // and start and stop indices, with 20 as the last argument.
            messageBuilder.append(TsException.formatProblemString(problem.getAstNode().getCstNode().getSource().asString(), problem.getAstNode().getCstNode().getStartIndex(), problem.getAstNode()
                .getCstNode()
                .getStopIndex(), 20));
        }
        return messageBuilder.toString();
    }

}
