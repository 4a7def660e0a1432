/*
 * Returns, as a number, the current position of a scope on the stack that tracks one, such as the
 * one @ITEMS opens, and logs it at info level. Called outside such a scope, it throws
 * TsNestedTagException.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsHasCurrentPositionScope;
import com.ixrevex.core.lang.TsNestedTagException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Position
	extends TsNullaryTag
{
	Position() {
		super(StlLogMarkers.POSITION);
	}

	@Override
	protected TsResults _call(
		final TsInterpreter interpreter)
	{
		// The lookup is by type, so any scope implementing TsHasCurrentPositionScope qualifies,
		// not just item loops.
		Optional<TsHasCurrentPositionScope> scope =
			interpreter.getCurrentScopeStack().getScopeByType(TsHasCurrentPositionScope.class);
		if( !scope.isPresent() ) {
			throw new TsNestedTagException(interpreter, "@POSITION must be called inside an appropriate scope, like @ITEMS");
		}
		// The value is taken as the scope reports it; whether counting starts at zero or one is up
		// to that scope.
		int returnValue = scope.get().getCurrentPosition();
		_info(interpreter, "{}", returnValue);
		return TsResults.of(TsNumber.valueOf(returnValue));
	}
}
