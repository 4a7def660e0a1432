/*
 * Tag that answers whether its single argument is the script null value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class IsNull extends TsUnaryTag<TsObject> {
	
	public IsNull() {
		super(new TsGenericFormalParameter<>(TsObject.class, TsString.valueOf("object")), StlLogMarkers.ISNULL);
	}
	
	
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject object) {
		// The check is by type alone: any argument that is not a TsNull instance gives false,
		// whatever its contents.
		return TsBoolean.valueOf(object instanceof TsNull).asResults();
	}
	
	
}
// end class IsNull
