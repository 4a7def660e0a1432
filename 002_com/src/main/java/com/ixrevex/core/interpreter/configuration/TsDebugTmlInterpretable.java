/*
 * Runs the debug TML code configured on the current scope's configuration stack, with the
 * interpreter's DEBUG flag cleared while it runs.
 */
package com.ixrevex.core.interpreter.configuration;

import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;

public final class TsDebugTmlInterpretable implements TsInterpretable {
    @Override
    public TsResults eval(
            final TsInterpreter interpreter) {
        final TsCompiledTmlString debugTml =
                interpreter.getCurrentScopeStack().getConfigurationStack().getDebugTml();

        final boolean debugOn = interpreter.getFlags().contains(TsInterpreter.Flag.DEBUG);

        // The flag is cleared before evaluation so the debug code itself does not run under DEBUG.
        // The finally block restores the flag only if it was set before, and it does so even when
        // evaluation throws.
        interpreter.clearFlag(TsInterpreter.Flag.DEBUG);

        try {
            return interpreter.eval(debugTml.getCode());
        } catch (final TsException e) {
            interpreter.getCurrentLogger().warn("error executing _debugTml: ", e);

            // A TsException is logged as a warning and becomes empty results, while any other
            // exception propagates once the flag is restored.
            return TsResults.of();
        } finally {
            if (debugOn) {
                interpreter.setFlag(TsInterpreter.Flag.DEBUG);
            }
        }
    }
}
