/*
 * Acts as a deprecated alias of HttpAttribute. It logs a "Deprecated" warning, then passes the
 * name and the optional keyword-only cookie argument unchanged to the parent's call.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@Deprecated
final class CgiParam extends HttpAttribute {

	CgiParam() {
		super(StlLogMarkers.CGIPARAM);
	}
	
	@Override
	public TsObject call(final TsInterpreter interpreter, final TsString name, @Nullable @KeywordOnly final TsString cookie) {
		_warn(interpreter, "Deprecated");
		return super.call(interpreter, name, cookie);
	}
}
