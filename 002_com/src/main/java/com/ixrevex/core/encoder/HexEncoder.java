/*
 * Hex-encodes a value: a number is written as its integer value in lower-case hex, and any other
 * object as the lower-case hex of its bytes.
 */
package com.ixrevex.core.encoder;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.apache.commons.codec.binary.Hex;

final class HexEncoder extends AbstractToTsStringEncoder {

	@Override
	public TsString encodeToTsString(
			final TsInterpreter interpreter,
			final TsObject object) {
		// The number must be integral, or toBigIntegerExact throws ArithmeticException. The %02x
		// format pads to at least two digits, so 10 becomes 0a and 255 becomes ff.
		if (object instanceof TsNumber) {
			return TsString.valueOf(String.format("%02x",
					((TsNumber) object).asBigDecimal().toBigIntegerExact()));
		}
		return TsString.valueOf(
				Hex.encodeHexString(object.to(TsByteBuffer.class).asArray()));
	}

}
