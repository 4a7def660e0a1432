/*
 * Tag that answers whether a value is not empty. It negates the same test the empty check makes: a
 * TsSizeable uses its own emptiness, and anything else uses its string form.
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

class IsNotEmpty extends TsUnaryTag<TsObject> {
	
	public IsNotEmpty() {
		super(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("value")), StlLogMarkers.ISNOTEMPTY);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject value) {
		if (value instanceof TsSizeable) {
			// The emptiness answer is wrapped as a TsBoolean first and then negated with not().
			// Keep both branches in step with IsEmpty so that the two tags always give opposite
			// answers.
			return TsBoolean.valueOf(((TsSizeable) value).isEmpty()).not().asResults();
		} else {
			return TsBoolean.valueOf(TsString.valueOf(value).isEmpty()).not().asResults();
		}
	}
	
	
}
// end class IsNotEmpty
