/*
 * Increments a numeric variable by a step, stores the sum back into the same variable and returns
 * it. The variable is identified by a legacy name plus an optional scope and resolved through the
 * current scope stack.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

// #NEXTVAL( @name, [@step=1], [@scope] )
final class NextVal extends TsNativeMethodTag {
	NextVal() {
		super(StlLogMarkers.NEXTVAL);
	}

	@SuppressWarnings("JavaDoc")
	public TsNumber call(final TsInterpreter interpreter,
			@LegacyVariable final TsObject name,
			@Nullable TsNumber step,
			@Nullable @KeywordOnly @LegacyVariableScope final TsString scope) {
		final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(scope, name);
		// Without a step the increment is 1.
		if (step == null)
			step = TsNumber.ONE;
		final ScopeStack.ResolveResult resolve;
		final TsNumber val;
		// If the variable, its scope or its subscripts cannot be resolved, a warning is logged and
		// zero is returned without creating or changing any variable.
		try {
			resolve = interpreter.getCurrentScopeStack().resolveVariableChecked(variable);
			val = TsNumber.valueOf(resolve.get());
		} catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
			_warn(interpreter, "error getting existing value {}", variable);
			return TsZero.getInstance().to(TsNumber.class);
		}
		// The stored value is converted to a number before adding, so a variable holding 5 with
		// step 2 becomes 7, and 7 is returned. rebind writes the sum to the binding resolved
		// above.
		final TsNumber nextval = val.add(step);
		_info(interpreter, "{} now {}", variable, nextval);
		resolve.rebind(nextval);
		return nextval;
	}
}
