/*
 * Keeps a removed block tag callable: each call logs a warning naming @OBJECTS and returns
 * undefined.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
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
final class Objects extends TsNativeMethodTag {

	Objects() {
		super(StlLogMarkers.OBJECTS);
	}

	/**
	 * The signature still accepts a block plus keyword arguments for scope, item scope and start
	 * and stop bounds, but none of them is read. This method does not run the block.
	 */
	@MultiReturn
	public TsResults call(
			final TsInterpreter interpreter,
			final TsObject object,
			final TsObject itemvar,
			@KeywordOnly @Nullable final TsString scope,
			@KeywordOnly @Nullable final TsObject itemscope,
			@KeywordOnly @Nullable final TsObject start,
			@KeywordOnly @Nullable final TsObject stop,
			@com.ixrevex.core.lang.native_.annotation.Block final TsBlock _block
	) {
		_warn(interpreter, "@OBJECTS has been removed.");
		return TsUndefined.getInstance().asResults();
	}
}
