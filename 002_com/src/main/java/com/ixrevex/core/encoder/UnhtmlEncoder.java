/*
 * Reverses HTML escaping: decodes HTML 4 named and numeric character references in the object's
 * string form, so &lt;b&gt; becomes <b>.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.lang3.StringEscapeUtils;

final class UnhtmlEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		return TsString.valueOf(StringEscapeUtils.unescapeHtml4(TsString.valueOf(object).asString()));
	}

}
