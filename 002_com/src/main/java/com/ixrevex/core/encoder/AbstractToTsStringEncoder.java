/*
 * Adapts encoders that produce a single string to the Encoder interface: subclasses implement
 * encodeToTsString, and the final encode method wraps that string as a one-element TsResults.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

abstract class AbstractToTsStringEncoder implements Encoder {

	public abstract TsString encodeToTsString(TsInterpreter interpreter, TsObject object);

	@Override
	public final TsResults encode(
			final TsInterpreter interpreter,
			final TsObject object) {
		return TsResults.of(this.encodeToTsString(interpreter, object));
	}

}
