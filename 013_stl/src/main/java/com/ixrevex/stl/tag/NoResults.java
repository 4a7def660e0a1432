/*
 * Implements a nullary tag that produces an empty result set, holding no value at all rather than
 * an undefined or empty value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

// #NORESULTS
final class NoResults extends TsNullaryTag {
	NoResults() {
		super(StlLogMarkers.NORESULTS);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		return TsResults.of();
	}
}
