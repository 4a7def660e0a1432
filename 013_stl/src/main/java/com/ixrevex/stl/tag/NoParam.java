/*
 * Implements a nullary tag whose single result is the marker for a missing actual parameter.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.call.TsMissingActualParameterValue;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

// #NOPARAM
final class NoParam extends TsNullaryTag {
	NoParam() {
		super(StlLogMarkers.NOPARAM);
	}

	@Override
	protected TsResults _call(@SuppressWarnings("unused") final TsInterpreter interpreter) {
		return RESULTS;
	}

	/**
	 * Built once per tag instance and returned by every call instead of creating a new results
	 * object each time.
	 */
	private final TsResults RESULTS = TsResults.of(TsMissingActualParameterValue.getInstance());
}
