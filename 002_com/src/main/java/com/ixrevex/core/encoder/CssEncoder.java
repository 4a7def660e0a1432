/*
 * Escapes the object's string form as a CSS identifier with unbescape's CssEscape, for use as a
 * selector or name rather than a quoted string.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.unbescape.css.CssEscape;

final class CssEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		return TsString.valueOf(CssEscape
				.escapeCssIdentifier(TsString.valueOf(object).asString()));
	}

}
