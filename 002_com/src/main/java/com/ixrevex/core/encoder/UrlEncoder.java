/*
 * Converts any script value to its string form and form-encodes it as UTF-8, so spaces become '+'
 * and reserved characters become percent escapes.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes as an application/x-www-form-urlencoded value in UTF-8.
 */
final class UrlEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		try {
			// For example "a b&c" becomes "a+b%26c".
			return TsString.valueOf(URLEncoder.encode(TsString.valueOf(object).asString(), "UTF-8"));
		} catch (final UnsupportedEncodingException exception) {
			// Every JVM must support UTF-8, so this path is not expected; the checked exception is
			// rethrown through TsException.wrap.
			throw TsException.wrap(exception);
		}
	}

}
