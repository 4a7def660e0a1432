/*
 * Returns an empty string on every call. The same shared, prebuilt result set is given back each
 * time, so a call allocates nothing.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@Deprecated
final class CgiPath extends TsNullaryTag {

	CgiPath() {
		super(StlLogMarkers.CGIPATH);
	}
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		return CGIPATH;
	}
	
	private static final TsResults CGIPATH = TsResults.of(TsString.EMPTY);
}
