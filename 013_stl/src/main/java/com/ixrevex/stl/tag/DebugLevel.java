/*
 * Reads or sets the interpreter's debug log level. Given a level argument, it compiles a
 * configuration variable name from the scope, binds the parsed marker-to-level map to that
 * variable and returns null. Without an argument it returns the debug logger's current level map,
 * and both paths log the level that logger reports.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.variable.VariableCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.logging.DebugLogger;
import com.ixrevex.core.util.logging.LogMarkerLevelMap;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class DebugLevel extends TsNativeMethodTag {
    DebugLevel() {
        super(StlLogMarkers.DEBUGLEVEL);
    }

    @Nullable
    public TsImmutableMap<TsLogMarker, TsLogLevel> call(
            final TsInterpreter interpreter,
            @Nullable final TsObject debugLevel,
            @KeywordOnly @Nullable final TsString scope
            ) {
        // Fetched once before any binding, so the level logged after a set comes from this same
        // logger object.
        final DebugLogger debugLogger = interpreter.getLoggerStack().getDebugLogger();
        if (debugLevel != null) {
            // The variable name is "<scope>$debugLevel", with session as the default scope; a
            // scope of request gives request$debugLevel. INFO is passed as the fallback level when
            // the argument is parsed into a marker map.
            interpreter.getCurrentScopeStack().bindConfigurationVariable(
                    ScopeStack.BindConfigurationVariableFlags.DEFAULT,
                    (TsInterpretedVariable) variableCompiler.compile(interpreter.getCurrentLogger(), new CompilableString(
                            String.format("%s$debugLevel", scope != null ? scope.asString() : "session")
                    )),
                    LogMarkerLevelMap.valueOf(debugLevel, TsLogLevel.INFO, interpreter.getRegistries().getLogMarkerRegistry()),
                    Optional.absent()
            );
            _info(interpreter, "{}", debugLogger.getLevel());
            return null;
        } else {
            _info(interpreter, "{}", debugLogger.getLevel());
            return debugLogger.getLevel();
        }
    }

    private final VariableCompiler variableCompiler = new VariableCompiler();
}
