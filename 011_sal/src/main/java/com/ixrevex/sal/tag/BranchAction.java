/*
 * Native tag that transfers control to a named target, optionally in another document. When RETURN
 * is supplied and false, it throws a BranchException for an outer handler to act on. Otherwise it
 * resolves the target through the BranchHandler singleton and evaluates it at once in a
 * TsBranchScope, returning its results. A ReturnException raised inside the target ends the branch
 * early and yields the results gathered up to that point.
 */
package com.ixrevex.sal.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.BranchException;
import com.ixrevex.core.interpreter.control_flow.BranchHandler;
import com.ixrevex.core.interpreter.control_flow.ReturnException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.sal.SalLogMarkers;
import com.ixrevex.sal.scope.TsBranchScope;

import javax.annotation.Nullable;

final class BranchAction extends TsNativeMethodTag {

    BranchAction() {

        super(SalLogMarkers.BRANCH_ACTION);
    }


    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          final TsString targetName,
                          @KeywordOnly @Nullable final TsString documentName,
                          @KeywordOnly @Nullable final TsObject RETURN) {

        // The target name must not be empty.
        //
        checkTargetName(targetName);


        // If RETURN is given and false, hand the branch off as a BranchException.
        //
        if ( (RETURN != null) && !TsBoolean.valueOf(RETURN).asBoolean()) {

            // An empty document name stays present in this exception, whereas the inline path
            // below treats an empty name as absent.
            final BranchException e = new BranchException(Optional.fromNullable(documentName), targetName);

            throw e;
        }


        // A null documentName and an empty one both become absent, so the lookup then runs without
        // a document name.
        final TsObject branchTarget =
            BranchHandler.getInstance()
                .resolveBranchTarget((documentName != null) && !documentName.isEmpty()
                                         ? Optional.of(documentName)
                                         : Optional.<TsString> absent(),
                                     interpreter,
                                     targetName);


        // Evaluate the branch target in its own scope; a return ends the branch with the
        // results accumulated so far.
        //
        try {

            return interpreter.eval(new TsBranchScope(branchTarget));

        } catch (final ReturnException e) {

            return e.getAccumulatedResults();
        }
    }

    /**
     * An empty name fails with IllegalArgumentException before any target lookup or
     * BranchException happens.
     */
    private static void checkTargetName(final TsString targetName) {

        Preconditions.checkArgument( ! targetName.isEmpty());
    }
}
