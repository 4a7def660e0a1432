/*
 * Renders a properties object as a summary string that holds only its size, so a size of eight
 * gives "[PROPERTIES:8]".
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsProperties;
import com.ixrevex.core.lang.TsString;

final class TsPropertiesToTsStringConverter implements ObjectConverter<TsProperties, TsString> {

	@Override
	public TsString convert(final TsInterpreter interpreter, final TsProperties source) {

		return TsString.valueOf(String.format("[PROPERTIES:%d]", source.size()));

	}

}
