/*
 * Parses a text argument into a DOM document and returns that document as the tag's single result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.StlLogMarkers;

final class Dom extends TsUnaryTag<TsText> {

	Dom() {
		super(new TsGenericFormalParameter(TsText.class, "value"), StlLogMarkers.DOM);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsText value) {
		final TsString valueString = TsString.valueOf(value);
		// An empty string is rejected here with a language-level argument error, before any XML
		// conversion is attempted.
		if (valueString.isEmpty()) throw new TsIllegalArgumentException("empty string is not valid XML");
		return TsResults.of((TsObject) valueString.to(TsDomDocument.class));
	}
}
