/*
 * Tag that answers whether a value is a date-time according to TsDateTime.isDateTime, logging the
 * outcome at info level before returning it.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.stl.StlLogMarkers;

final class IsTime extends TsUnaryTag<TsObject> {
	
	IsTime() {
		// The parameter is named "str" and also accepts the legacy name "value", although the
		// method names it value.
		super(TsGenericFormalParameter.builder().setType(TsObject.class).setLegacyAlias("value").setName("str").build(), StlLogMarkers.ISTIME);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject value) {
		if (TsDateTime.isDateTime(interpreter, value)) {
			// The logged text is "true" or "false", matching the boolean that is returned.
			_info(interpreter, "true");
			return TsBoolean.TRUE.asResults();
		} else {
			_info(interpreter, "false");
			return TsBoolean.FALSE.asResults();
		}
	}
	
	
}
// end class IsTime
