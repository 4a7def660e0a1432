/*
 * Adds a header to the current HTTP response from interpreted code. It needs a TsServerScope on
 * the current scope stack and a non-blank name. The value is converted to a string before being
 * added. It returns empty results.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import org.apache.commons.lang3.StringUtils;

final class AddHttpHeader extends TsBinaryTag<TsString,TsText> {
	AddHttpHeader() {
		super(
				new TsGenericFormalParameter(TsString.class, "name"),
				new TsGenericFormalParameter(TsText.class, "value"),
				StlLogMarkers.ADDHTTPHEADER
		);
	}

	@SuppressWarnings("unused")
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsString name, final TsText value) {
		// Outside request handling there is no server scope, and the call fails instead of being
		// ignored.
		final Optional<TsServerScope> serverScope = interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);
		if (!serverScope.isPresent()) {
			throw new TsIllegalArgumentException("no HTTP response available");
		}
		// Empty or whitespace-only names, such as "  ", are rejected before touching the response.
		if (StringUtils.isBlank(name.asString())) {
			throw new TsIllegalArgumentException("header name cannot be blank");
		}
		// Any text value is turned into a plain string, because the response takes string headers.
		serverScope.get().getResponse().addHeader(name.asString(), TsString.valueOf(value).asString());
		return TsResults.of();
	}
}
