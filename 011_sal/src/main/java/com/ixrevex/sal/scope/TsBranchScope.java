/*
 * Wraps a resolved branch target in an anonymous immutable scope, so when the interpreter
 * evaluates the scope it evaluates the target inside that scope. The target is fixed at
 * construction and cannot be null.
 */
package com.ixrevex.sal.scope;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;
import com.ixrevex.core.lang.TsObject;

public final class TsBranchScope extends TsAnonymousImmutableScope {

    /**
     * The branch target.
     */
    private final TsObject branchTarget;

    public TsBranchScope(final TsObject branchTarget) {

        // Null is rejected here with a NullPointerException instead of surfacing later during
        // evaluation.
        this.branchTarget = Preconditions.checkNotNull(branchTarget);
    }

    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {

        return interpreter.eval(branchTarget);
    }
}
