/*
 * Reports an overload mismatch in which a required formal parameter received no actual parameter.
 * The message names either a block or a generic parameter by its name, for example "missing
 * required parameter 'n'".
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

final class MissingRequiredParameterOverloadMismatch extends OverloadMismatch {

    private final TsFormalParameter<?> missingFormalParameter;

    MissingRequiredParameterOverloadMismatch(
        final ImmutableList<TsActualParameter> actualParameters,
        final TsCallable callable,
        final TsFormalParameter<?> missingFormalParameter,
        final TsOverload overload) {
        super(actualParameters, callable, overload);
        this.missingFormalParameter = Preconditions.checkNotNull(missingFormalParameter);
    }

    public TsFormalParameter<?> getMissingFormalParameter() {
        return this.missingFormalParameter;
    }

    @Override
    protected String _getMessage() {
        final StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("missing required ");
        // Only block and generic formals are handled. Any other kind throws
        // UnsupportedOperationException when the message is requested, not when the mismatch is
        // created.
        if (this.missingFormalParameter instanceof TsBlockFormalParameter) {
            messageBuilder.append("block");
        }
        else if (this.missingFormalParameter instanceof TsGenericFormalParameter) {
            messageBuilder.append("parameter '");
            messageBuilder.append(((TsGenericFormalParameter<?>) this.missingFormalParameter).getName().asString());
            messageBuilder.append('\'');
        }
        else {
            throw new UnsupportedOperationException();
        }
        return messageBuilder.toString();
    }

}
