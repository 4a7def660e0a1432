/*
 * Returns, unchanged, the ordered list of actual parameters that the runtime gathers into the
 * ArgsKwds-annotated argument.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.stl.StlLogMarkers;

final class Params extends TsNativeMethodTag {

	Params() {
		super(StlLogMarkers.PARAMS);
	}

	public TsImmutableOrderedList<TsActualParameter> call(final TsInterpreter interpreter,
	                                                      @ArgsKwds final TsImmutableOrderedList<TsActualParameter> params) {
		return params;
	}
}
