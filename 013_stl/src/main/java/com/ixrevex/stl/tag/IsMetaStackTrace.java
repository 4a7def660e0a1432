/*
 * Nullary tag that answers true only when the scope stack yields a TsExceptionScope whose
 * exception is present. It makes the same check as the Java stack trace tag.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsExceptionScope;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class IsMetaStackTrace extends TsNullaryTag {
	
	IsMetaStackTrace() {
		super(StlLogMarkers.ISMETASTACKTRACE);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		final Optional<TsExceptionScope> exceptionScope = interpreter.getCurrentScopeStack().getScopeByType(TsExceptionScope.class);
		// Both conditions must hold: a scope with no stored exception counts as false, just like
		// having no exception scope at all.
		return TsBoolean.valueOf(exceptionScope.isPresent() && exceptionScope.get().getException().isPresent()).asResults();
	}
	
	
}
// end class IsMetaStackTrace
