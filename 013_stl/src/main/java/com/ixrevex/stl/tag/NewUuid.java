/*
 * Implements a nullary tag whose single result is a freshly generated random UUID on each call.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsUuid;

// #NEWUUID
final class NewUuid extends TsNullaryTag {
	NewUuid() {
		super(StlLogMarkers.NEWUUID);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		return TsResults.of(TsUuid.randomUuid());
	}
}
