/*
 * Encodes a script string's text as UTF-8 bytes and wraps them in a byte buffer tagged with the
 * UTF-8 charset, so "é" becomes two bytes.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsCharset;
import com.ixrevex.core.lang.TsString;

final class TsStringToTsByteBufferConverter implements ObjectConverter<TsString, TsByteBuffer> {

	@Override
	public TsByteBuffer convert(final TsInterpreter interpreter, final TsString source) {

		return TsByteBuffer.wrap(source.asString().getBytes(Charsets.UTF_8), OPTIONAL_CHARSET_UTF_8);

	}

	/**
	 * This value is built once and shared, because every conversion tags its buffer with the same
	 * charset.
	 */
	private static final Optional<TsCharset> OPTIONAL_CHARSET_UTF_8 = Optional.of(TsCharset.UTF_8);

}
