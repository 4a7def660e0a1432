/*
 * Tag that answers whether a value is numeric: any TsNumber is accepted, and a string is accepted
 * when TsNumber.tryParse can read it. All other types give false.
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

final class IsNum extends TsUnaryTag<TsObject> {
	
	IsNum() {
		// The parameter is named "str", and callers may still pass it under the legacy name
		// "value".
		super(TsGenericFormalParameter.builder().setType(TsObject.class).setLegacyAlias("value").setName("str").build(), StlLogMarkers.ISNUM);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject str) {
		if (str instanceof TsNumber) {
			return TsBoolean.TRUE.asResults();
		} else if (str instanceof TsString) {
			// Only whether parsing succeeds matters here; the parsed number is thrown away, so no
			// rule about scale or sign applies.
			final Optional<TsNumber> parsedNumber = TsNumber.tryParse((TsString) str, false);
			return TsBoolean.valueOf(parsedNumber.isPresent()).asResults();
		} else {
			return TsBoolean.FALSE.asResults();
		}
	}
	
	
}
// end class IsNum
