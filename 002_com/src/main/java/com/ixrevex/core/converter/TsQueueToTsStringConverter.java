/*
 * Renders a queue as a summary string that holds only its size, so three elements give
 * "[QUEUE:3]".
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsQueue;

final class TsQueueToTsStringConverter implements ObjectConverter<TsQueue, TsString> {

	@Override
	public TsString convert(final TsInterpreter interpreter, final TsQueue source) {

		return TsString.valueOf(String.format("[QUEUE:%d]", source.size()));

	}

}
