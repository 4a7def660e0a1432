/*
 * Dispatches one tag to decoding, encoding, encryption, decryption, hashing or HMAC according to
 * its action argument. The Decrypt, Encrypt, Hash and Hmac tags are created once per Cipher and
 * reused on every call. Each call passes them the same string, type and encoding, plus the key
 * arguments where they apply.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class Cipher extends TsNativeMethodTag {
	
	private final Decrypt decrypt;
	
	private final Encrypt encrypt;
	
	private final Hash hash;
	
	private final Hmac hmac;
	
	Cipher() {
		super(StlLogMarkers.CIPHER);
		
		this.decrypt = new Decrypt();
		this.encrypt = new Encrypt();
		this.hash = new Hash();
		this.hmac = new Hmac();
	}

	@SuppressWarnings("PMD.CyclomaticComplexity")
    public TsObject call(final TsInterpreter interpreter,
                         final TsString action,
                         final TsString type,
                         final TsObject str,
                         @Nullable @KeywordOnly final TsObject key,
                         @Nullable @KeywordOnly final TsString keytype,
                         @Nullable @KeywordOnly final TsString encoding) {
		_info(interpreter, "{} {}", action, type);
		
		// The action is upper-cased before the switch, so it matches without regard to case:
		// "hash" and "Hash" both reach HASH. An unknown action throws, quoting the action as it
		// was given.
		switch (action.asString().toUpperCase()) {
			case "DECODE":
				// Decoding first turns the input into a string, then looks up the decoder for the
				// given type in the interpreter's decoder registry.
				return TsString.valueOf(str).decode(interpreter.getRegistries().getDecoderRegistry(), type);
			case "DECRYPT":
				return decrypt.call(interpreter, str, type, key, keytype, encoding);
			case "ENCODE":
				return TsEncodeables.encode(str, type, interpreter).join();
			case "ENCRYPT":
				return encrypt.call(interpreter, str, type, key, keytype, encoding);
			case "HASH":
				// A key turns HASH into an HMAC. Without a key, a plain hash is computed and
				// keytype is not passed on.
				if (key != null) {
					return hmac.call(interpreter, str, type, key, keytype, encoding);
				} else {
					return hash.call(interpreter, str, type, encoding);
				}
			default:
				throw new TsIllegalArgumentException("unknown action '" + action + "'");
		}
	}
}
