/*
 * Renders an unordered list as a summary string that holds only its size, so four elements give
 * "[UNORDEREDLIST:4]" without listing them.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsUnorderedList;

final class TsUnorderedListToTsStringConverter implements ObjectConverter<TsUnorderedList, TsString> {

	@Override
	public TsString convert(final TsInterpreter interpreter, final TsUnorderedList source) {

		return TsString.valueOf(String.format("[UNORDEREDLIST:%d]", source.size()));

	}

}
