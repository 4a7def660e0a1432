/*
 * Turns URL-encoded, Blowfish-CBC encrypted credential strings back into plain text. A single
 * instance is built at class load with its cipher already set to decrypt mode using a fixed key
 * and IV, and every `decrypt` call reuses that cipher.
 */
package com.ixrevex.taf.compiler.taf;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang3.StringUtils;

public final class TafCredentialsCipher {
	public static TafCredentialsCipher getInstance() {
		return instance;
	}

	private TafCredentialsCipher() {
		try {
			// With `NoPadding`, the decoded input length must be a multiple of the 8-byte Blowfish
			// block, or `doFinal` throws `IllegalBlockSizeException`.
			cipher = Cipher.getInstance("BlowFish/CBC/NoPadding");
			final IvParameterSpec iv = new IvParameterSpec("d3t*0hEn".getBytes("ASCII"));
			// The 16-byte key is the MD5 digest of a fixed ASCII phrase.
			final SecretKeySpec key = new SecretKeySpec( //
					MessageDigest.getInstance("MD5").digest( //
							"Revealing <datasource> INFO - IS a (bad) idea".getBytes("ASCII")), //
					"Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
		}
		catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | UnsupportedEncodingException e) {
			// Setup failures become `IllegalStateException`, which during static initialization
			// surfaces as `ExceptionInInitializerError`.
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(final String encryptedAndUrlEncodedString)
			throws UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException, DecoderException {
		// The input is URL-decoded from its ASCII bytes, decrypted, read back as ASCII, and
		// trimmed of whitespace at both ends.
		return StringUtils.strip(new String(cipher.doFinal(URLCodec.decodeUrl(encryptedAndUrlEncodedString.getBytes("ASCII"))), "ASCII"));
	}

	private final Cipher cipher;

	// Instantiation
	private static final TafCredentialsCipher instance = new TafCredentialsCipher();
}
