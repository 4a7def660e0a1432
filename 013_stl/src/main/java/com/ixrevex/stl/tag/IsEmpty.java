/*
 * Tag that answers whether a value is empty. A TsSizeable reports its own emptiness, and any other
 * value is judged by its string form.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

class IsEmpty extends TsUnaryTag<TsObject> {
	
	public IsEmpty() {
		super(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("value")), StlLogMarkers.ISEMPTY);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject value) {
		if (value instanceof TsSizeable) {
			return TsBoolean.valueOf(((TsSizeable) value).isEmpty()).asResults();
		} else {
			// For any value that is not a TsSizeable, the answer depends on the text that
			// TsString.valueOf produces for it, so it is true only when that text has zero length.
			return TsBoolean.valueOf(TsString.valueOf(value).isEmpty()).asResults();
		}
	}
	
	
}
// end class IsEmpty
