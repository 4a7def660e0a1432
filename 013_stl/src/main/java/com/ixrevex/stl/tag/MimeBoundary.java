/*
 * Builds a MIME part boundary string from a nesting level and a boundary token. The token is
 * taken, in that order, from the argument, the current request's id, or a fixed fallback.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

// #mimeboundary(@levelid=[1])
final class MimeBoundary extends TsNativeMethodTag {
	MimeBoundary() {
		super(StlLogMarkers.MIMEBOUNDARY);
	}

	@SuppressWarnings("JavaDoc")
	public TsString call(final TsInterpreter interpreter, @Nullable final TsNumber levelid,
			@Nullable final TsString boundary) {
		final TsNumber _levelid;
		// A missing level defaults to 1.
		if (levelid == null)
			_levelid = TsNumber.ONE;
		else
			_levelid = levelid;
		final String boundaryString;
		// An empty boundary is treated like an absent one. toPlainString keeps the request id free
		// of exponent notation, so an id of 1E+3 becomes 1000.
		if (boundary == null || boundary.isEmpty()) {
			final Optional<TsRequestScope> requestScope =
					interpreter.getCurrentScopeStack().getScopeByType(TsRequestScope.class);
			if (requestScope.isPresent())
				boundaryString = requestScope.get().getRequest().getId().asBigDecimal().toPlainString();
			else
				boundaryString = "33A8F4D74DE30EF93CBEFAA4";
		} else
			boundaryString = boundary.asString();
		_info(interpreter, "");
		// The level is zero-padded to four digits, so level 2 with boundary abc gives
		// ----=MimePart__0002__abc. Levels with more than four digits are written in full rather
		// than truncated.
		return TsString.valueOf("----=MimePart__" + StringUtils.leftPad(Integer.toString(_levelid.intValue()), 4, '0')
				+ "__" + boundaryString);
	}
}
