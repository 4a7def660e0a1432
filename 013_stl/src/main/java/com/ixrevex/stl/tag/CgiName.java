/*
 * Always returns an empty string. The result set is built once in a static constant, and that same
 * instance is handed back on every call.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@Deprecated
final class CgiName extends TsNullaryTag {

	CgiName() {
		super(StlLogMarkers.CGINAME);
	}
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		return CGINAME;
	}
	
	private static final TsResults CGINAME = TsResults.of(TsString.EMPTY);
}
