/*
 * Keeps a removed tag callable: each call logs a warning naming @OBJECTAT and returns undefined.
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
final class ObjectAt extends TsNativeMethodTag {

	ObjectAt() {
		super(StlLogMarkers.OBJECTAT);
	}

	/**
	 * None of object, num or scope is read, so the result does not depend on the arguments and
	 * nothing is looked up or validated.
	 */
	@MultiReturn
	public TsResults call(
			final TsInterpreter interpreter,
			final TsObject object,
			final TsObject num,
			@KeywordOnly @Nullable final TsString scope
	) {
		_warn(interpreter, "@OBJECTAT has been removed.");
		return TsUndefined.getInstance().asResults();
	}
}
