/*
 * Keeps a removed tag callable: each call logs a warning that the tag has been removed and yields
 * the undefined value as its result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

// #NULLOBJECT // REMOVED!
final class NullObject extends TsNullaryTag {
	NullObject() {
		super(StlLogMarkers.NULLOBJECT);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		_warn(interpreter, "@NULLOBJECT has been removed.");
		return TsUndefined.getInstance().asResults();
	}
}
