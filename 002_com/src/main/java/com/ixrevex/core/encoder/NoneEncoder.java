/*
 * Identity encoding: returns the object itself as the only result, without converting it to a
 * string.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;

final class NoneEncoder implements Encoder {

	@Override
	public TsResults encode(
			final TsInterpreter interpreter,
			final TsObject object) {
		return TsResults.of(object);
	}

}
