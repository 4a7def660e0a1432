/*
 * Extracts the text of a text MIME body as a script string by returning whatever the body's text
 * getter gives.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.net.mime.TsTextMimeBody;

final class TsTextMimeBodyToTsStringConverter implements ObjectConverter<TsTextMimeBody, TsString> {

	@Override
	public TsString convert(final TsInterpreter interpreter, final TsTextMimeBody source) {

		return source.getText();

	}

}
