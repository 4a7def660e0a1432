/*
 * A TsInterpretedVariable subtype with no extra state. Its package-private constructor leaves
 * creation to code in this package, such as VarParamFactory.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Optional;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptListList;

public final class TsVarParam extends TsInterpretedVariable {
    TsVarParam(Optional<TsString> scope, TsString name, TsVariableSubscriptListList subscripts) {
        super(scope, name, subscripts);
    }
}
