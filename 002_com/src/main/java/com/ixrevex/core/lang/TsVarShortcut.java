/*
 * Evaluates a variable reference written in the @@ form and renders it back in that form for logs.
 * eval first has the interpreter evaluate the held variable into an interpreted variable. If the
 * legacy configuration map yields a configuration variable for it, that is resolved through the
 * current scope stack; otherwise the variable itself is resolved there. A missing configuration
 * variable, an absent resolution or a subscripts-out-of-bounds error all leave the result null,
 * and a null result is replaced by running the configuration stack's variable-default code.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.LegacyConfigurationVariableMap;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogger;

import java.util.Iterator;

import org.slf4j.Marker;

/**
 * 表示新形式的变量（即 &quot;@@x&quot;），它执行一些额外的逻辑以查看配置是否应该返回替代值。
 */
public class TsVarShortcut
		implements TsInterpretable {
	@Override
	public final TsResults eval(final TsInterpreter interpreter) {
		TsLogger logger = interpreter.getCurrentLogger();
		// The cast requires evalAndJoin to yield a TsInterpretedVariable, the form both lookups
		// below take.
		TsInterpretedVariable variable = (TsInterpretedVariable) interpreter.evalAndJoin(this.variable);
		// A non-null return means the variable maps to a configuration variable, and that branch
		// replaces normal resolution entirely.
		TsInterpretedVariable configurationVariable = LegacyConfigurationVariableMap.isLegacyConfigurationVariable(
				variable);
		TsObject result = null;
		try {
			if (configurationVariable != null) {
				try {
					// Only a missing configuration variable is swallowed here, so it reaches the
					// default path the same way an absent ordinary variable does.
					result = interpreter.getCurrentScopeStack().resolveConfigurationVariable(
							configurationVariable).get();
				} catch (NoSuchConfigurationVariableException e) {
					// ignore
				}
			} else {
				Optional<ScopeStack.ResolveVariableResult> resolveResult =
						interpreter.getCurrentScopeStack().resolveVariableOptional(variable);
				if (resolveResult.isPresent()) {
					result = resolveResult.get().get();
				}
			}
		} catch (SubscriptsOutOfBoundsException e) {
			// do nothing
		}

		// Every null result takes the default path, whatever its cause, including a resolution
		// whose get() itself returned null.
		if (result != null) {
			logger.info(CoreLogMarkers.VARIABLES, "{} -> {}", variable, result);
			return TsResults.of(result);
		} else {
			logger.info(CoreLogMarkers.VARIABLES, "{} -> absent", variable);
			// The default code is evaluated afresh on each miss, and its results are returned as
			// they are rather than wrapped like a found value.
			TsResults results = interpreter.eval(
					interpreter.getCurrentScopeStack().getConfigurationStack().getVarDefault().getCode());
			logger.info(CoreLogMarkers.VARIABLES, "{} -> default {}", variable, results);
			return results;
		}
	}

	public final TsVariable getVariable() {
		return variable;
	}

	@Override
	public String toLoggableString(final TsLogLevel level, final Marker marker) {
		// Each subscript list becomes one bracket group, so a variable x with subscripts
		// [[1,2],[3]] logs as @@x[1,2][3].
		StringBuilder subscriptsStringBuilder = new StringBuilder();

		if (!variable.getSubscripts().isEmpty()) {
			for (Iterator<TsVariableSubscriptList> i = variable.getSubscripts().iterator(); i.hasNext(); /*EMPTY*/) {
				// subscript lists are comma-separated, [] enclosed
				subscriptsStringBuilder.append("[");
				for (Iterator<TsObject> j = i.next().iterator(); j.hasNext(); /*EMPTY*/) {
					subscriptsStringBuilder.append(Loggables.toLoggableString(level, marker, j.next()));
					if (j.hasNext()) {
						subscriptsStringBuilder.append(",");
					}
				}
				subscriptsStringBuilder.append("]");
			}
		}
		// scoped variables look like @@scope$var_name
		if (variable.getScope().isPresent()) {
			return String.format(
					"@@%s$%s%s",
					variable.getScope().get().toLoggableString(level, marker),
					variable.getName().toLoggableString(level, marker),
					subscriptsStringBuilder.toString()
			);
		} else {
			return String.format(
					"@@%s%s",
					variable.getName().toLoggableString(level, marker),
					subscriptsStringBuilder.toString()
			);
		}
	}

	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this)
				.add("variable", variable)
				.toString();
	}


	public TsVarShortcut(final TsVariable variable) {
		// A null variable fails here with NullPointerException instead of later during eval.
		this.variable = Preconditions.checkNotNull(variable);
	}


	private final TsVariable variable;
}
