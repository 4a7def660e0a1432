/*
 * Contract for one encoding: it turns an object into zero or more results and has the interpreter
 * available.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

public interface Encoder {

	TsResults encode(
			final TsInterpreter interpreter,
			final TsObject object);

}
