package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Sorts the rows of an array by COLS and returns the sorted array; the functional half of
 * {@link SortArray} under its own name.
 */
final class Sort extends SortArray.CommonSortArray {

	Sort() {
		super(StlLogMarkers.SORT);
	}

	public TsArray call(
			final TsInterpreter interpreter,
			@LegacyVariable final TsObject array,
			@Nullable final TsText cols,
			@Nullable @KeywordOnly @LegacyVariableScope final TsString scope) {
		return _sortFunctional(interpreter, array, cols, scope);
	}
}
