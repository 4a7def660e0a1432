/*
 * Removes either a whole scope's contents or a single variable. Given only a scope, the scope
 * found by that alias is cleared, and a server scope is then reinitialized unless initialize is
 * false. Given a name, the name and optional scope form a variable. It is unbound through the
 * configuration path when it maps to a legacy configuration variable, and from the scope stack
 * otherwise. A missing target is logged, never raised.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.LegacyConfigurationVariableMap;
import com.ixrevex.core.interpreter.configuration.NoSuchConfigurationVariableException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Purge
	extends TsNativeMethodTag
{
	Purge() {
		super(StlLogMarkers.PURGE);
	}
	
	public void call(
		final TsInterpreter interpreter,
		@LegacyVariable @Nullable final TsObject name,
		@LegacyVariableScope @Nullable final TsString scope,
		@KeywordOnly @Nullable final TsText initialize)
	{
		// Arguments
		Preconditions.checkArgument(name != null || scope != null, "must specify name and/or scope");

		// Case: Scope
		if( scope != null && name == null ) {
			// The scope is looked up by its alias; an unknown alias only logs a warning and
			// returns.
			Optional<TsScope> foundScope =
				interpreter.getCurrentScopeStack().getScopeByAlias(scope);
			if( foundScope.isPresent() ) {
				// The scope is cleared before any reinitialization, so a server scope is rebuilt
				// starting from an empty state.
				foundScope.get().clear();
				_info(interpreter, "{}", foundScope);
				// initialize defaults to true when absent; when given, its text is converted
				// through TsBoolean.valueOf.
				boolean _initialize =
					initialize != null
					? TsBoolean.valueOf(initialize).asBoolean()
					: true;
				if( _initialize ) {
					// Only server scopes have a reinitialize step; any other scope is simply left
					// empty.
					if( foundScope.get() instanceof TsServerScope ) {
						((TsServerScope)foundScope.get()).reinitialize(interpreter);
					}
				}
			} else {
				_warn(interpreter, "{} scope not found", scope);
			}
			return;
		}

		// Case: Variable
		TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(scope, name);
		// Despite its name, this call returns the matching configuration variable, or null when
		// the variable is not a legacy configuration one.
		TsInterpretedVariable configurationVariable =
			LegacyConfigurationVariableMap.isLegacyConfigurationVariable(variable);
		if( configurationVariable != null ) {
			try {
				interpreter
					.getCurrentScopeStack()
					.unbindConfigurationVariable(
						ScopeStack.UnbindConfigurationVariableFlags.LEGACY,
						configurationVariable,
						Optional.absent());
				_info(interpreter, "{}", configurationVariable);
			} catch( NoSuchConfigurationVariableException | SubscriptsOutOfBoundsException e ) {
				_debug(interpreter, "{} not found", configurationVariable);
			}
		} else {
			// An absent result means nothing was bound under that variable, which is likewise
			// logged only at debug level.
			Optional<ScopeStack.UnbindResult> entry =
				interpreter.getCurrentScopeStack().unbindVariable(variable);
			if( entry.isPresent() ) {
				_info(interpreter, "{}", entry.get().getUnboundVariable().getName());
			} else {
				_debug(interpreter, "{} not found", variable);
			}
		}
	}
	
}
