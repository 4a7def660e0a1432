/*
 * Turns short strings into a text-safe encrypted form and back. encrypt pads the text with
 * newlines to the cipher block size, then encrypts it with Blowfish in CBC mode using the full MD5
 * of key and the fixed iv. It then encodes the bytes with encodeHexAscii. decrypt undoes that
 * encoding with decodeHexAscii, decrypts block by block and strips trailing newlines with rtrim.
 * Null, empty or failing input gives an empty string.
 */
package com.ixrevex.terascribe.util;

import Acme.Crypto.BlowfishCipher;
import Acme.Crypto.CbcBlockCipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for encrypting and decrypting data.
 */
public class WiEncryption {
	// =========================================
	// Public methods
	// =========================================
	public static String decrypt(final String text) {
		if (text == null || text.length() == 0) {
			return EMPTY_STRING;
		}
		try {
			final byte cipher[] = WiEncryption.decodeHexAscii(text);
			final byte digest[] = WiEncryption.MD5HashBytes(WiEncryption.key);
			final CbcBlockCipher cbcCipher = new CbcBlockCipher(new BlowfishCipher(digest));
			// Both directions set this same iv and key digest; CBC needs the same iv on each side
			// to recover the first block.
			cbcCipher.setIv(WiEncryption.iv.getBytes());
			final int blocksize = cbcCipher.blockSize();
			final byte plain[] = new byte[cipher.length];
			final byte block[] = new byte[blocksize];
			final int blocks = (plain.length + blocksize - 1) / blocksize;
			for (int i = 0; i < blocks; i++) {
				cbcCipher.decrypt(cipher, i * blocksize, block, 0);
				for (int j = 0; j < blocksize; j++) {
					plain[(i * blocksize) + j] = block[j];
				}
			}
			final String plainText = new String(plain);
			// Removes the newline padding added by encrypt; any newlines that ended the original
			// text are removed along with it.
			return WiEncryption.rtrim(plainText, '\n');
		} catch (final Exception ex) {
			logger.error("error decrypting: ", ex);
			return EMPTY_STRING;
		}
	}

	public static String encrypt(String text) {
		if (text == null || text.length() == 0) {
			return EMPTY_STRING;
		}
		try {
			final byte digest[] = WiEncryption.MD5HashBytes(WiEncryption.key);
			CbcBlockCipher cbcCipher = new CbcBlockCipher(new BlowfishCipher(digest));
			cbcCipher.setIv(WiEncryption.iv.getBytes());
			final int blocksize = cbcCipher.blockSize();
			int len = text.length();
			// Example: 10 characters with block size 8 gain six '\n' to reach 16 characters, which
			// gives 2 blocks.
			for (; len % blocksize != 0; len++) {
				text += '\n';
			}
			final byte plain[] = new byte[len];
			for (int i = 0; i < len; i++) {
				// Keeps only the low 8 bits of each char, so characters above 0xFF do not survive
				// the round trip.
				plain[i] = (byte) text.charAt(i);
			}
			final byte block[] = new byte[blocksize];
			final int blocks = len / blocksize;
			final byte cipher[] = new byte[len];
			for (int i = 0; i < blocks; i++) {
				cbcCipher.encrypt(plain, i * blocksize, block, 0);
				for (int j = 0; j < blocksize; j++) {
					cipher[(i * blocksize) + j] = block[j];
				}
			}
			return WiEncryption.encodeHexAscii(cipher);
		} catch (final Exception ex) {
			logger.error("error encrypting: ", ex);
			return EMPTY_STRING;
		}
	}

	// =========================================
	// Private methods
	// =========================================
	private static byte asciiToHexDigit(final char ch) {
		if ((ch >= '0') && (ch <= '9')) {
			return (byte) (ch - '0');
		}
		if ((ch >= 'A') && (ch <= 'F')) {
			return (byte) (10 + ch - 'A');
		}
		if ((ch >= 'a') && (ch <= 'f')) {
			return (byte) (10 + ch - 'a');
		}
		// Any other character counts as 0, so a malformed escape decodes without an error.
		return 0;
	}

	private static byte[] decodeHexAscii(final String s) throws Exception {
		if (s == null) {
			WiEncryption.error("Null input string for decryption.");
		}
		int size = s.length();
		final Vector<Byte> v = new Vector<>();
		for (int i = 0; i < size; i++) {
			byte b;
			final char ch = s.charAt(i);
			// A '%' starts an escape only when two more characters follow; for example "%2E"
			// becomes (2 << 4) | 14 = 0x2E.
			if ((ch == '%') && (i + 2 < size)) {
				final byte byte1 = (byte) (WiEncryption.asciiToHexDigit(s.charAt(i + 1)) & 0x0f);
				final byte byte2 = (byte) (WiEncryption.asciiToHexDigit(s.charAt(i + 2)) & 0x0f);
				b = (byte) ((((byte1) << 4) & 0xf0) | byte2);
				i += 2;
			} else if (ch == '+') {
				// A '+' stands for a space, mirroring encodeHexAscii.
				b = ' ';
			} else {
				b = (byte) ch;
			}
			v.addElement(new Byte(b));
		}
		size = v.size();
		final byte bytes[] = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (v.elementAt(i)).byteValue();
		}
		return bytes;
	}

	private static final String encodeHexAscii(final byte cipher[]) throws Exception {
		if (cipher == null) {
			WiEncryption.error("null byte array for encodeHexAscii");
		}
		final String table = "0123456789ABCDEF";
		final StringBuffer bf = new StringBuffer();
		for (int j = 0; j < cipher.length; j++) {
			// For a negative byte, >>> works on the sign-extended int, and masking with 0x0f still
			// yields the right nibble, so -1 gives "%FF".
			if (cipher[j] < 0) {
				bf.append('%');
				bf.append(table.charAt((cipher[j] >>> 4) & 0x0f));
				bf.append(table.charAt(cipher[j] & 0x0f));
			} else if (((cipher[j] >= 'A') && (cipher[j] <= 'Z')) ||
					((cipher[j] >= 'a') && (cipher[j] <= 'z')) ||
					((cipher[j] >= '0') && (cipher[j] <= '9'))) {
				// Letters and digits pass through unchanged and a space becomes '+'. Every other
				// byte becomes '%' plus two uppercase hex digits, so '.' becomes %2E.
				bf.append((char) cipher[j]);
			} else if (cipher[j] == ' ') {
				bf.append('+');
			} else {
				bf.append('%');
				bf.append(table.charAt((cipher[j] >>> 4) & 0x0f));
				bf.append(table.charAt(cipher[j] & 0x0f));
			}
		}
		return bf.toString();
	}

	private static void error(final String s) throws Exception {
		// Always throws a RuntimeException, so a caller that reaches this call never continues
		// past its null check.
		throw new RuntimeException("WiEncryption.java: " + s);
	}

	private static byte[] MD5HashBytes(final String q) {
		byte digest[] = null;
		try {
			final MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(q.getBytes());
			digest = md5.digest();
		} catch (final NoSuchAlgorithmException nsae) {
			// noop
		}
		// Returns null if MD5 is not available.
		return digest;
	}

	// Removes all trailing occurrences of the given character.
	private static final String rtrim(final String s, final char ch) {
		if (s == null) {
			return s;
		}
		final int size = s.length();
		for (int i = size - 1; i >= 0; i--) {
			final char z = s.charAt(i);
			if (z != ch) {
				// Cuts the string after the last character that differs from ch, so "ab" followed
				// by two newlines becomes "ab", and a string made only of ch becomes empty.
				return s.substring(0, i + 1);
			}
		}
		return "";
	}

	// =========================================
	// Class/Instance variables
	// =========================================
	private static final Logger	logger			= LoggerFactory.getLogger(WiEncryption.class);
	/**
	 * Only the MD5 digest of this string is used as the Blowfish key.
	 */
	private static String		key				= "ENCRYPTION_KEY_PLACEHOLDER";
	private static String		iv				= "d3t*0hEn";
	private static String		EMPTY_STRING	= "";
}
