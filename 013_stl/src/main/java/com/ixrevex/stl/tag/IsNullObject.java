/*
 * Deprecated tag that accepts an object and an optional keyword-only scope. It ignores both, logs
 * a warning that the tag was removed, and returns undefined.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@Deprecated
final class IsNullObject extends TsNativeMethodTag {
	
	IsNullObject() {
		super(StlLogMarkers.ISNULLOBJECT);
	}
	
	
	@MultiReturn
	public TsResults call(final TsInterpreter interpreter, final TsObject object, @KeywordOnly @Nullable final TsString scope) {
		// The arguments are never inspected. Every call produces the same warning and the
		// undefined result, so the tag cannot serve as a null test.
		_warn(interpreter, "@ISNULLOBJECT has been removed.");
		return TsUndefined.getInstance().asResults();
	}
	
	
}
// end class IsNullObject
