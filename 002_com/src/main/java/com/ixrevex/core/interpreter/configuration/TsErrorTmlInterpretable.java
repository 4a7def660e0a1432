/*
 * Renders the configured error page. It reads the error template from the current scope stack's
 * configuration and evaluates it with the DEBUG flag cleared. DEBUG is restored afterwards only if
 * it was already on. A failure during evaluation is logged as a warning and yields an empty
 * result.
 */
package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;

public final class TsErrorTmlInterpretable implements TsInterpretable {
    @Override
    public TsResults eval(final TsInterpreter interpreter) {
        TsCompiledTmlString errorTml = interpreter.getCurrentScopeStack().getConfigurationStack().getErrorTml();
        boolean debugOn = interpreter.getFlags().contains(TsInterpreter.Flag.DEBUG);
        interpreter.clearFlag(TsInterpreter.Flag.DEBUG);
        try {
            return interpreter.eval(errorTml.getCode());
        } catch(Exception e) {
            interpreter.getCurrentLogger().warn("error executing _errorTml: ", e);
            return TsResults.of();
        } finally {
            if(debugOn) {
                interpreter.setFlag(TsInterpreter.Flag.DEBUG);
            }
        }
    }
}
