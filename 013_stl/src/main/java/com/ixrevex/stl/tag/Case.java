/*
 * Declares a tag that takes one compiled-text argument named "value" and marks itself as a case
 * tag through TsCaseTag. Calling it directly always throws UnsupportedOperationException, so the
 * tag yields no results of its own.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.common.TsCompiledText;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsCaseTag;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Case extends TsUnaryTag<TsCompiledText> implements TsCaseTag {

	Case() {
		super(new TsGenericFormalParameter(TsCompiledText.class, "value"), StlLogMarkers.CASE);
	}
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsCompiledText value) {
		throw new UnsupportedOperationException();
	}
}
