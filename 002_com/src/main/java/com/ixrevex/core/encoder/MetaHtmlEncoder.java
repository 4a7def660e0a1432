/*
 * Compiles the object's string form as TML, evaluates it, joins all the results into one string
 * and HTML-escapes that string.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.lang3.StringEscapeUtils;

final class MetaHtmlEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		// Unlike MetaEncoder, this accepts any object, because it converts the object to a string
		// before compiling. The result is always one escaped string, even when evaluation produces
		// several results.
		final TsObject tml = new TmlCompiler(interpreter.getRegistries())
				.compile(interpreter.getCurrentLogger(), CompilableString.valueOf(TsString
						.valueOf(object)));
		final String html = TsString.valueOf(interpreter.evalAndJoin(tml)).asString();
		return TsString.valueOf(StringEscapeUtils.escapeHtml4(html));
	}

}
