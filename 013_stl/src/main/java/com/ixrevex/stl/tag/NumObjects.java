/*
 * Keeps a removed tag callable: each call logs a warning naming @NUMOBJECTS and returns undefined,
 * whatever arguments it receives.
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

/**
 * @deprecated This tag has been removed; it only logs a warning.
 */
@Deprecated
final class NumObjects extends TsNativeMethodTag {

	NumObjects() {
		super(StlLogMarkers.NUMOBJECTS);
	}

	/**
	 * Neither object nor scope is read, so the result is the same undefined value for any input
	 * and nothing is looked up.
	 */
	@MultiReturn
	public TsResults call(final TsInterpreter interpreter, final TsObject object, @KeywordOnly @Nullable final TsString scope
	) {
		_warn(interpreter, "@NUMOBJECTS has been removed.");
		return TsUndefined.getInstance().asResults();
	}
}
