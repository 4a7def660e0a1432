/*
 * Tag that decides whether a value is a whole number. A number written in the script source is
 * first checked against its own source text. Other numbers are judged by their BigDecimal scale,
 * and strings are trimmed and then parsed with BigDecimal. Any other type, and any string that
 * fails a check, gives false.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.common.TsCompiledNumber;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import java.math.BigDecimal;

final class IsInt extends TsUnaryTag<TsObject> {
	
	IsInt() {
		super(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("str")), StlLogMarkers.ISINT);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject str) {
		final BigDecimal number;
		if (str instanceof TsCompiledNumber) {
			// The literal's source text is consulted so that a trailing dot, as in "5.", counts as
			// not an integer even though its value has no fraction.
			final String text = ((TsCompiledNumber) str).getAstNode().getCstNode().getText().trim();
			if (text.isEmpty()) {
				return TsBoolean.FALSE.asResults();
			}
			if (text.charAt(text.length() - 1) == '.') {
				return TsBoolean.FALSE.asResults();
			}
			number = ((TsNumber) str).asBigDecimal();
		} else if (str instanceof TsNumber) {
			number = ((TsNumber) str).asBigDecimal();
		} else if (str instanceof TsString) {
			final TsString strValue = (TsString) str;
			// Both an empty string and an all-blank string return false before any parsing is
			// tried.
			if (strValue.isEmpty()) {
				return TsBoolean.FALSE.asResults();
			}
			final String trimmedStr = strValue.asString().trim();
			if (trimmedStr.isEmpty()) {
				return TsBoolean.FALSE.asResults();
			}
			// BigDecimal accepts "7." and gives it scale 0, so without this check "7." would pass
			// as an integer. This keeps strings in line with the literal rule above.
			if (trimmedStr.charAt(trimmedStr.length() - 1) == '.') {
				return TsBoolean.FALSE.asResults();
			}
			try {
				number = new BigDecimal(trimmedStr);
			} catch (final NumberFormatException e) {
				return TsBoolean.FALSE.asResults();
			}
		} else {
			return TsBoolean.FALSE.asResults();
		}
		// A scale of zero or below means there are no fractional digits. "12" (scale 0) and "1E+3"
		// (scale -3) give true, and "12.0" (scale 1) gives false.
		return TsBoolean.valueOf(number.scale() <= 0).asResults();
	}
	
	
}
// end class IsInt
