/*
 * Reports an overload mismatch caused by one actual parameter that no formal parameter accepted.
 * The message names the kind: a block, a named parameter by its name, or a positional parameter by
 * the position the superclass computes. When the parameter itself is a compiled object, the
 * message adds a source excerpt around its syntax node, built by TsException.formatProblemString
 * with 64 as the last argument. For example, a named parameter x gives "extraneous parameter 'x'",
 * plus ": " and the excerpt when compiled.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.lang.TsException;

final class ExtraneousParameterOverloadMismatch extends OverloadMismatch {

    private final TsActualParameter extraneousActualParameter;

    ExtraneousParameterOverloadMismatch(
        final ImmutableList<TsActualParameter> actualParameters,
        final TsCallable callable,
        final TsActualParameter extraneousActualParameter,
        final TsOverload overload) {
        super(actualParameters, callable, overload);
        this.extraneousActualParameter = Preconditions.checkNotNull(extraneousActualParameter);
    }

    public TsActualParameter getExtraneousActualParameter() {
        return this.extraneousActualParameter;
    }

    @Override
    protected String _getMessage() {
        final StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("extraneous ");
        if (this.extraneousActualParameter instanceof TsBlockActualParameter) {
            messageBuilder.append("block");
        }
        else if (this.extraneousActualParameter instanceof TsNamedActualParameter) {
            messageBuilder.append("parameter '");
            messageBuilder.append(((TsNamedActualParameter) this.extraneousActualParameter).getName().asString());
            messageBuilder.append('\'');
        }
        else if (this.extraneousActualParameter instanceof TsPositionalActualParameter) {
            // The position text comes from the superclass helper, applied to this positional
            // parameter.
            messageBuilder.append("parameter at position " + this._getActualParameterPosition((TsPositionalActualParameter) this.extraneousActualParameter));
        }
        else {
            // Any other parameter kind fails only when the message is built, not at construction.
            throw new UnsupportedOperationException();
        }
        // This tests the parameter object itself, while the type-mismatch message tests the
        // parameter's value.
        if (this.extraneousActualParameter instanceof TsCompiledObject) {
            messageBuilder.append(": ");
            final CstNode cstNode = ((TsCompiledObject) this.extraneousActualParameter).getAstNode().getCstNode();
            messageBuilder.append(TsException.formatProblemString(cstNode.getSource().asString(), cstNode.getStartIndex(), cstNode.getStopIndex(), 64));
        }
        return messageBuilder.toString();
    }

}
