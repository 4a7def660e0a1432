/*
 * Nullary tag that returns the current item of the TsHasCurrentItemScope found on the
 * interpreter's scope stack, such as the scope used while sort keys are evaluated.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsHasCurrentItemScope;

final class Item extends TsNullaryTag {
	
	Item() {
		super(StlLogMarkers.ITEM);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		// The lookup is by type, so any scope implementing TsHasCurrentItemScope can supply the
		// item.
		final Optional<TsHasCurrentItemScope> itemScope = interpreter.getCurrentScopeStack().getScopeByType(TsHasCurrentItemScope.class);
		if (itemScope.isPresent()) {
			return TsResults.of(itemScope.get().getCurrentItem());
		} else {
			// Used outside any such scope, the tag raises an error instead of returning null or
			// undefined.
			throw new TsIllegalArgumentException("no @ITEM available");
		}
	}
	
	
}
// end class Item
