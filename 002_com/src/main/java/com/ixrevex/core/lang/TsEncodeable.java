/*
 * Lets a script object produce its own encoding for a named encoding and interpreter.
 */
package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

public interface TsEncodeable extends TsObject {
	TsResults encode(final TsString encoding, final TsInterpreter interpreter);
}
