/*
 * Computes a keyed MAC over a script value. Plaintext bytes are derived the same way as in Hash,
 * and key bytes come from Encrypt.getKeyBytes according to the optional keytype. The upper-cased
 * type, MD5MAC by default, selects one of five Hmac algorithms through several accepted spellings.
 * The MAC is logged and encoded through Encrypt.encodeEncryptedBytes, and checked failures from
 * key decoding, lookup or init are wrapped as TsException.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nullable;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;

final class Hmac extends TsNativeMethodTag {
	Hmac() {
		super(StlLogMarkers.HMAC);
	}

	public TsObject call(final TsInterpreter interpreter, final TsObject str, @Nullable final TsString type,
			final TsObject key, @Nullable @KeywordOnly final TsString keytype,
			@Nullable @KeywordOnly final TsString encoding) {
		final String typeUpperCase;
		if (type != null)
			typeUpperCase = type.asString().toUpperCase();
		else
			typeUpperCase = "MD5MAC";
		final byte[] plaintextBytes;
		if (str instanceof TsByteBuffer)
			plaintextBytes = ((TsByteBuffer) str).asArray();
		else
			plaintextBytes = TsString.valueOf(str).to(TsByteBuffer.class).asArray();
		final byte[] macBytes;
		try {
			// This call stays inside the try because its UnsupportedEncodingException and
			// DecoderException are caught and wrapped below.
			final byte[] keyBytes = Encrypt.getKeyBytes(key, keytype);
			final SecretKeySpec keySpec;
			final Mac mac;
			switch (typeUpperCase) {
			case "MD5MAC":
			case "HMACMD5":
				keySpec = new SecretKeySpec(keyBytes, "HmacMD5");
				mac = Mac.getInstance("HmacMD5");
				break;
			case "HMAC_SHA":
			case "HMAC_SHA1":
			case "HMACSHA1":
				keySpec = new SecretKeySpec(keyBytes, "HmacSHA1");
				mac = Mac.getInstance("HmacSHA1");
				break;
			case "HMAC_SHA256":
			case "HMACSHA256":
				keySpec = new SecretKeySpec(keyBytes, "HmacSHA256");
				mac = Mac.getInstance("HmacSHA256");
				break;
			case "HMAC_SHA384":
			case "HMACSHA384":
				keySpec = new SecretKeySpec(keyBytes, "HmacSHA384");
				mac = Mac.getInstance("HmacSHA384");
				break;
			case "HMAC_SHA512":
			case "HMACSHA512":
				keySpec = new SecretKeySpec(keyBytes, "HmacSHA512");
				mac = Mac.getInstance("HmacSHA512");
				break;
			// Unlike Hash, unknown names are rejected here rather than passed to the provider.
			// type cannot be null at this point, because a null type becomes MD5MAC, which matches
			// a case.
			default:
				throw new TsIllegalArgumentException(type.asString());
			}
			// Mac requires init before doFinal, and a key the algorithm refuses fails here with
			// InvalidKeyException.
			mac.init(keySpec);
			macBytes = mac.doFinal(plaintextBytes);
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException | DecoderException
				| InvalidKeyException e) {
			throw TsException.wrap(e);
		}
		_info(interpreter, "{}", typeUpperCase);
		return Encrypt.encodeEncryptedBytes(macBytes, encoding, interpreter);
	}
}
