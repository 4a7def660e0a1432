/*
 * Renders a stack as a summary string that holds only its size, so five elements give "[STACK:5]".
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsStack;

final class TsStackToTsStringConverter implements ObjectConverter<TsStack, TsString> {

	@Override
	public TsString convert(final TsInterpreter interpreter, final TsStack source) {

		return TsString.valueOf(String.format("[STACK:%d]", source.size()));

	}

}
