package com.ixrevex.core.lang;

import com.ixrevex.core.encoder.Encoder;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;

public final class TsEncodeables {
	/**
	 * Encodes an object using the specified encoding. If the specified object
	 * implements {@link com.ixrevex.core.lang.TsEncodeable}, the call is delegated to the object so it may
	 * control the encoding. Otherwise, the call is delegated to
	 * {@link com.ixrevex.core.lang.TsEncodeables#encodeDefault(TsObject, TsString, TsInterpreter)}
	 * to provide the default encoding.
	 * 
	 * @param object   the object to encode
	 * @param encoding the name of the encoding (the short name of an encoding
	 *                 library (used by a TS script) or the short name of an
	 *                 encoder type)
	 * @param interpreter the interpreter for the new {@link TsResults}
	 * @return the {@link com.ixrevex.core.interpreter.TsResults TsResults} from encoding the object
	 */
	public static final TsResults encode(final TsObject object, final TsString encoding, final TsInterpreter interpreter) {
		// Objects that encode themselves take priority over the registry's encoder.
		if (object instanceof TsEncodeable) {
			return ((TsEncodeable) object).encode(encoding, interpreter);
		}

		return encodeDefault(object, encoding, interpreter);
	}

	/**
	 * Encodes an object using the specified encoding. This does not call the
	 * {@link TsEncodeable#encode(TsString, TsInterpreter)} method of the object
	 * like {@link com.ixrevex.core.lang.TsEncodeables#encode(TsObject, TsString, TsInterpreter)} does,
	 * rather it uses the specified encoding to encode the object.
	 * 
	 * @param object   the object to encode
	 * @param encoding the name of the encoding (the short name of an encoding
	 *                 library (used by a TS script) or the short name of an
	 *                 encoder type)
	 * @param interpreter the interpreter for the new {@link TsResults}
	 * @return the {@link com.ixrevex.core.interpreter.TsResults TsResults} from encoding the object
	 */
	public static final TsResults encodeDefault(final TsObject object, final TsString encoding, final TsInterpreter interpreter) {
		// Looks up the encoder by name in the interpreter's registry; the object's own encode
		// method is deliberately bypassed.
		final Encoder encoder = interpreter.getRegistries().getEncoderRegistry().getEncoder(encoding.asString());
		return encoder.encode(interpreter, object);
	}

	private TsEncodeables() {

	}
}
