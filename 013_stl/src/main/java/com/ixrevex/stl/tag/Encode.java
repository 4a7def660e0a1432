/*
 * Implements a two-argument tag that encodes a value according to a type name, handing the work to
 * TsEncodeables.encode.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class Encode extends TsBinaryTag<TsObject, TsString> {
    
	Encode() {
        
		// Declares str, which takes any object, and type, which takes a string, in the order that
		// _call receives them.
		super(new TsGenericFormalParameter(TsObject.class, "str"), new TsGenericFormalParameter(TsString.class, "type"), StlLogMarkers.ENCODE);
        
	}
    
	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject str, final TsString type) {
        
		// Logs the requested type before encoding.
		this._info(interpreter, "{}", type);
        
		return (TsEncodeables.encode(str, type, interpreter));
        
	}
	
}
