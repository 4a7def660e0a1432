/*
 * Converts text to and from a run-only byte layout: header, an 8-byte IV, a 16-byte MD5 digest of
 * the padded plaintext, then Blowfish-CBC ciphertext. Both methods build the key from the first
 * five bytes of the MD5 of SecretPhase. The IV comes from the plaintext digest, so decryption
 * reads it from the file instead of recomputing it.
 */
package com.ixrevex.terascribe.util;

import Acme.Crypto.BlowfishCipher;
import Acme.Crypto.CbcBlockCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiCipher {
	// =========================================
	// Class fields
	// =========================================
	public static final String	RunOnlyFileHeader	= "<?tango run-only ?>";

	// =========================================
	// Methods
	// =========================================
	public static InputStream decryptRunOnlyFile(final byte[] pFileContent) {

		try {
			if (pFileContent == null || pFileContent.length == 0) {
				return null;
			}
			final byte cypherText[] = pFileContent;
			final byte iv[] = new byte[WiCipher.BF_BLOCKSIZE];
			int i = 0;
			int j = 0;
			// the iv follows directly after the header
			while (i < pFileContent.length) {
				if (i < WiCipher.RunOnlyFileHeader.length()) {
					i++;
					continue;
				} else {
					final int finalIdx = i + WiCipher.BF_BLOCKSIZE;
					for (; i < finalIdx; i++) {

						iv[j] = pFileContent[i];
						j++;
					}
					break;
				}
			}
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(WiCipher.stringtoByteArray(WiCipher.SecretPhase));
			byte digest[] = md.digest();
			final byte fivebytes[] = new byte[5];
			for (int idx = 0; idx < 5; idx++) {
				fivebytes[idx] = digest[idx];
			}
			// Ciphertext starts at 19 + 8 + 16 = 43, and the stored digest is skipped without
			// being compared. Input shorter than 43 bytes makes a negative array size and lands in
			// the catch.
			final int cypherTextOffset = (WiCipher.RunOnlyFileHeader.getBytes().length
					+ iv.length
					+ digest.length);
			CbcBlockCipher cbcCipher = new CbcBlockCipher(new BlowfishCipher(fivebytes));
			cbcCipher.setIv(iv);
			final byte plain[] = new byte[cypherText.length - cypherTextOffset];
			byte block[] = new byte[WiCipher.BF_BLOCKSIZE];
			// Only whole blocks are decrypted: with 45 ciphertext bytes, 5 blocks fill 40 bytes
			// and the last 5 bytes of plain stay zero.
			final int blocks = plain.length / WiCipher.BF_BLOCKSIZE;
			final byte plain2[] = new byte[plain.length];
			j = 0;
			for (int idx = cypherTextOffset; (idx < cypherText.length)
					&& (j < plain2.length); idx++, j++) {
				plain2[j] = cypherText[idx];
			}
			// The CBC cipher chains from setIv, so blocks must be decrypted in order, starting
			// from the first.
			for (int idx = 0; idx < blocks; idx++) {
				cbcCipher.decrypt(plain2, idx * WiCipher.BF_BLOCKSIZE, block, 0);
				for (int k = 0; k < WiCipher.BF_BLOCKSIZE; k++) {
					plain[(idx * WiCipher.BF_BLOCKSIZE) + k] = block[k];
				}
			}
			final String plainText = new String(plain);
			return new ByteArrayInputStream(plainText.getBytes());
		} catch (final Exception ex) {
			logger.error("error decrypting run-only file: ", ex);
			return new ByteArrayInputStream("".getBytes());
		}
	}

	public static byte[] encryptAsRunOnlyFile(String pFileContent) {

		try {
			if (pFileContent == null || pFileContent.length() == 0) {
				return null;
			}
			final ByteArrayOutputStream rstStream = new ByteArrayOutputStream();
			rstStream.write(WiCipher.RunOnlyFileHeader.getBytes());

			// the bytes that are encrypted are padded and counted; a '\n' is one byte
			int len = pFileContent.getBytes().length;
			// Appends '\n' until the byte count is a multiple of 8. For example, 13 bytes gain 3
			// to make 2 blocks, and the output is 43 + 16 = 59 bytes.
			for (; len % WiCipher.BF_BLOCKSIZE != 0; len++) {
				pFileContent += '\n';
			}
			final byte plainText[] = pFileContent.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText);
			byte digest[] = md.digest();
			final byte iv[] = new byte[WiCipher.BF_BLOCKSIZE];
			for (int idx = 0; idx < iv.length; idx++) {
				iv[idx] = digest[idx];
			}
			rstStream.write(iv);
			rstStream.write(digest);
			// The earlier digest() reset md, so this hashes SecretPhase alone, which matches the
			// key in decryptRunOnlyFile.
			md.update(WiCipher.stringtoByteArray(WiCipher.SecretPhase));
			digest = md.digest();
			final byte fivebytes[] = new byte[5];
			for (int idx = 0; idx < 5; idx++) {
				fivebytes[idx] = digest[idx];
			}
			final CbcBlockCipher cbcCipher = new CbcBlockCipher(new BlowfishCipher(fivebytes));
			cbcCipher.setIv(iv);
			final byte block[] = new byte[WiCipher.BF_BLOCKSIZE];
			final int blocks = len / WiCipher.BF_BLOCKSIZE;
			final byte cipher[] = new byte[len];
			for (int idx = 0; idx < blocks; idx++) {
				cbcCipher.encrypt(plainText, idx * WiCipher.BF_BLOCKSIZE, block, 0);
				for (int k = 0; k < WiCipher.BF_BLOCKSIZE; k++) {
					cipher[(idx * WiCipher.BF_BLOCKSIZE) + k] = block[k];
				}
			}
			rstStream.write(cipher);
			return rstStream.toByteArray();
		} catch (final Exception ex) {
			// Any failure returns null, the same as null or empty input.
			return null;
		}
	}

	private static byte[] stringtoByteArray(final String pText) {

		// Keeps only the low eight bits of each char, so the key does not depend on the platform
		// charset.
		final byte bytes[] = new byte[pText.length()];
		for (int i = 0; i < pText.length(); i++) {
			bytes[i] = (byte) pText.charAt(i);
		}
		return bytes;
	}

	// =========================================
	// Class/Instance variables
	// =========================================
	private static final Logger	logger				= LoggerFactory.getLogger(WiCipher.class);
	/**
	 * Block size in bytes; it sizes the IV, the padding and every block loop in both methods.
	 */
	private static int			BF_BLOCKSIZE		= 8;
	private final static String	SecretPhase			= "SECRET_PHRASE_PLACEHOLDER";

}
