/*
 * Keeps the deprecated @DOCS tag callable: it accepts an optional text argument named file,
 * ignores it, logs a warning that the tag was removed and returns the undefined value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@Deprecated
final class Docs extends TsUnaryTag<TsText> {

	Docs() {
		super(new TsGenericFormalParameter(TsText.class, "file"), StlLogMarkers.DOCS);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsText file) {
		_warn(interpreter, "@DOCS has been removed.");
		return TsUndefined.getInstance().asResults();
	}

}
