/*
 * Concrete, single-instance factory that yields plain TsInterpretedVariable objects: _tryCast
 * accepts any TsInterpretedVariable, including subtypes, and _new constructs one directly from the
 * merged parts.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;

import javax.annotation.Nullable;

public final class InterpretedVariableFactory
        extends AbstractInterpretedVariableFactory<TsInterpretedVariable> {

    public static InterpretedVariableFactory getInstance() {
        return instance;
    }

    @Override
    protected TsInterpretedVariable _new(
            final Optional<TsString> scope,
            final TsString name,
            final TsVariableSubscriptListList subscripts) {
        return new TsInterpretedVariable(scope, name, subscripts);
    }

    @Override
    protected TsInterpretedVariable _shallowCopy(final TsCompiledInterpretedVariable variable) {
        // No copy is made; the compiled variable is itself returned as the result, so callers get
        // the compiler's object.
        return variable;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @Nullable
    protected TsInterpretedVariable _tryCast(final TsObject object) {
        return object instanceof TsInterpretedVariable ? (TsInterpretedVariable) object : null;
    }

    /**
     * Created eagerly during class initialisation, so getInstance never returns null.
     */
    private static final InterpretedVariableFactory instance = new InterpretedVariableFactory();
}
