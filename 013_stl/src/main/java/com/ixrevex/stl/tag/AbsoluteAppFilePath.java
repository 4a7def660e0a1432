/*
 * Returns, as results, the absolute app file path of the action file currently found through
 * TsActionFileScope. When no action file is present, it returns empty string results rather than
 * failing.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class AbsoluteAppFilePath extends TsNullaryTag {

	AbsoluteAppFilePath() {
		super(StlLogMarkers.APPFILEPATH);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		// Logs before the lookup, so each call is recorded whether or not a file is found.
		_info(interpreter, "");
		final Optional<TsActionFile> currentActionFile = TsActionFileScope.getCurrentActionFile(interpreter);
		if (currentActionFile.isPresent()) {
			return currentActionFile.get().getAbsoluteAppFilePath().asResults();
		} else {
			return TsString.EMPTY_RESULTS;
		}
	}
	
}
