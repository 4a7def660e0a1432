/*
 * Converts any script value to its string form, HTML-escapes it with commons-lang, then replaces
 * each line break with a br tag.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Escapes HTML 4 entities, then turns each line break into "&lt;br/&gt;".
 */
final class MultilineHtmlEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		// Escaping must come first, or the inserted tags would be turned into &lt;br/&gt;; for
		// example "a<b\nc" becomes "a&lt;b<br/>c".
		return TsString.valueOf(MultilineEncoder.encodeLineBreaks(StringEscapeUtils.escapeHtml4(TsString.valueOf(object).asString())));
	}

}
