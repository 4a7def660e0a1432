/*
 * Implements a nullary tag that yields the name of the method currently being executed, which it
 * finds by looking up a method scope on the interpreter's current scope stack.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUnsupportedOperationException;
import com.ixrevex.core.lang.tcf.TsMethodScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

// #METHODNAME
final class MethodName extends TsNullaryTag {
	MethodName() {
		super(StlLogMarkers.METHODNAME);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		final Optional<TsMethodScope> methodScope
				= interpreter.getCurrentScopeStack().getScopeByType(TsMethodScope.class);
		// Outside any method there is no method scope, so the call fails instead of returning an
		// empty or placeholder name.
		if (!methodScope.isPresent())
			throw new TsUnsupportedOperationException("@METHODNAME can only be called inside a method");
		return TsResults.of(methodScope.get().getMethod().getName());
	}
}
