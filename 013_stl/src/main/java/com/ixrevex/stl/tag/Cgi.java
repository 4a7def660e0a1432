/*
 * Serves scripts that still use @CGI. Calling it logs a warning that the tag has been removed and
 * returns the undefined value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

@Deprecated
final class Cgi extends TsNullaryTag {

	Cgi() {
		super(StlLogMarkers.CGI);
	}
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		_warn(interpreter, "@CGI has been removed.");
		return TsUndefined.getInstance().asResults();
	}
}
