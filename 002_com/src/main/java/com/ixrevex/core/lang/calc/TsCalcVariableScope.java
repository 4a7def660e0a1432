/*
 * A mutable named scope under the alias "calc" that wraps one code object and passes it to the
 * interpreter when evaluated. Unlike the constant scope, no store is handed to its superclass.
 */
package com.ixrevex.core.lang.calc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsNamedMutableScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public final class TsCalcVariableScope extends TsNamedMutableScope {

    public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(TsString.valueOf("calc"));

    private final TsObject code;

    TsCalcVariableScope(final TsObject code) {
        super(ALIASES);
        // Rejects null at construction so _eval never sees it.
        this.code = Preconditions.checkNotNull(code);
    }

    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        return interpreter.eval(code);
    }

}
