/*
 * Computes a message digest of a script value for the interpreter. Byte buffers are hashed as they
 * are, and any other value is converted to a string and then to bytes. The upper-cased algorithm
 * name, MD5 by default, maps dashless SHA aliases to standard names and passes any other name
 * straight to MessageDigest. The result is logged by algorithm name and encoded through
 * Encrypt.encodeEncryptedBytes.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nullable;

final class Hash extends TsNativeMethodTag {
	Hash() {
		super(StlLogMarkers.HASH);
	}

	public TsObject call(final TsInterpreter interpreter, final TsObject str, @Nullable final TsString type,
			@Nullable @KeywordOnly final TsString encoding) {
		final String typeUpperCase;
		if (type != null)
			typeUpperCase = type.asString().toUpperCase();
		else
			typeUpperCase = "MD5";
		final byte[] plaintextBytes;
		if (str instanceof TsByteBuffer)
			plaintextBytes = ((TsByteBuffer) str).asArray();
		else
			plaintextBytes = TsString.valueOf(str).to(TsByteBuffer.class).asArray();
		final byte[] hashBytes;
		try {
			final MessageDigest messageDigest;
			// For example, "sha256" upper-cases to "SHA256" and selects "SHA-256". An unrecognized
			// name fails in getInstance when no provider offers it, and the catch rethrows that as
			// a script exception.
			switch (typeUpperCase) {
			case "MD5":
				messageDigest = MessageDigest.getInstance("MD5");
				break;
			case "SHA1":
			case "SHA-1":
				messageDigest = MessageDigest.getInstance("SHA-1");
				break;
			case "SHA256":
			case "SHA-256":
				messageDigest = MessageDigest.getInstance("SHA-256");
				break;
			case "SHA384":
			case "SHA-384":
				messageDigest = MessageDigest.getInstance("SHA-384");
				break;
			case "SHA512":
			case "SHA-512":
				messageDigest = MessageDigest.getInstance("SHA-512");
				break;
			default:
				messageDigest = MessageDigest.getInstance(typeUpperCase);
			}
			messageDigest.update(plaintextBytes);
			hashBytes = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw TsException.wrap(e);
		}
		_info(interpreter, "{}", typeUpperCase);
		return Encrypt.encodeEncryptedBytes(hashBytes, encoding, interpreter);
	}
}
