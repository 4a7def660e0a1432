/*
 * Reads the value of one configuration variable from the current scope stack and returns it as the
 * tag's result. The variable is named by a variable reference rather than by an evaluated value.
 */
package com.ixrevex.stl.tag;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.configuration.TsNoSuchConfigurationVariableException;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @CONFIGVAR tag.
 */
final class ConfigVar extends TsUnaryTag<TsInterpretedVariable> {
    /**
     * Constructs an instance of @CONFIGVAR tag.
     */
    ConfigVar() {
        // The CONVERT and VARIABLE flags match the annotations on _call, so the argument arrives
        // as a variable reference, not its value.
        super(
                new TsGenericFormalParameter(TsInterpretedVariable.class, "name", ImmutableSet.of(TsGenericFormalParameter.Flag.CONVERT, TsGenericFormalParameter.Flag.VARIABLE)),
                StlLogMarkers.CONFIGVAR);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, @Convert @Variable final TsInterpretedVariable name) {
        try {
            return TsResults.of(interpreter.getCurrentScopeStack().resolveConfigurationVariable(name).get());
        } catch (NoSuchConfigurationVariableException e) {
            throw new TsNoSuchConfigurationVariableException(e);
        } catch (SubscriptsOutOfBoundsException e) {
            return TsUndefined.getInstance().asResults();
        }
    }
}
