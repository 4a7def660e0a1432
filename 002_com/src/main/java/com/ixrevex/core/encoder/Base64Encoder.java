/*
 * Converts the object to a TsByteBuffer and returns its bytes as a Base64 string, using Commons
 * Codec.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.codec.binary.Base64;

final class Base64Encoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		// Any failure to convert the object to a TsByteBuffer is not caught here and reaches the
		// caller.
		return TsString.valueOf(
				Base64
						.encodeBase64String(object.to(TsByteBuffer.class).asArray()));
	}

}
