/*
 * Singleton factory that supplies TsVarParam objects to the inherited variable-factory logic. It
 * builds them from a scope, name and subscripts, from a compiled variable, or by converting
 * another object.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.lang.AbstractInterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptListList;

import javax.annotation.Nullable;

/**
 * Factory for {@code TsVarParam}s.
 * 
 */
public final class VarParamFactory extends AbstractInterpretedVariableFactory<TsVarParam> {
    public static VarParamFactory getInstance() {
        return instance;
    }

    @Override
    protected TsVarParam _new(Optional<TsString> scope, TsString name, TsVariableSubscriptListList subscripts) {
        return new TsVarParam(scope, name, subscripts);
    }

    @Override
    protected TsVarParam _shallowCopy(TsCompiledInterpretedVariable obj) {
        // Only the scope, name and subscripts carry over from the compiled variable into the new
        // TsVarParam.
        return new TsVarParam(obj.getScope(), obj.getName(), obj.getSubscripts());
    }

    @Override
    protected @Nullable
    TsVarParam _tryCast(TsObject obj) {
        // An existing TsVarParam is returned as is. Any other interpreted variable is rebuilt as a
        // TsVarParam with the same scope, name and subscripts. Everything else yields null to
        // signal that the cast failed.
        if (obj instanceof TsVarParam) {
            return (TsVarParam) obj;
        } else if (obj instanceof TsInterpretedVariable) {
            TsInterpretedVariable variable = (TsInterpretedVariable) obj;
            return new TsVarParam(variable.getScope(), variable.getName(),
                    variable.getSubscripts());
        } else {
            return null;
        }
    }

    private static final VarParamFactory instance;

    static {
        // Created once at class load, and getInstance always returns this object.
        instance = new VarParamFactory();
    }
}
