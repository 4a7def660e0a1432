/*
 * Builds an X.509 certificate object from text content and a type string.
 * TsX509Certificate.valueOf receives this tag's logger and log marker for its messages.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.security.cert.TsX509Certificate;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

final class Cert extends TsNativeMethodTag {
	
	Cert() {
		super(StlLogMarkers.CERT);
	}

	public TsX509Certificate call(final TsInterpreter interpreter, final TsText content, final TsString type) {
		return TsX509Certificate.valueOf(_getLogger(interpreter), _getLogMarker(), content, type);
	}

}
