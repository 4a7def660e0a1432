/*
 * Tag that answers whether its one argument is a number with digits after the decimal point. A
 * number is read as a BigDecimal directly, and a string is parsed through TsNumber.tryParse first.
 * Any other kind of value, or a string that does not parse, gives false.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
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

final class IsDecimal extends TsUnaryTag<TsObject> {
	
	IsDecimal() {
		super(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("str")), StlLogMarkers.ISDECIMAL);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject str) {
		final BigDecimal number;
		if (str instanceof TsNumber) {
			number = ((TsNumber) str).asBigDecimal();
		} else if (str instanceof TsString) {
			final Optional<TsNumber> parsedNumber = TsNumber.tryParse((TsString) str, false);
			if ( ! parsedNumber.isPresent()) {
				return TsBoolean.FALSE.asResults();
			} else {
				number = parsedNumber.get().asBigDecimal();
			}
		} else {
			return TsBoolean.FALSE.asResults();
		}
		// A positive scale means fractional digits are kept. For example, "1.50" has scale 2 and
		// "2.0" has scale 1, so both give true. "150" has scale 0 and "1E+2" has scale -2, so both
		// give false.
		return TsBoolean.valueOf(number.scale() > 0).asResults();
	}
	
	
}
// end class IsDecimal
