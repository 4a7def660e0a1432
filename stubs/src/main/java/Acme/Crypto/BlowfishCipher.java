// A stand-in for Acme.Crypto.BlowfishCipher of ACME Labs' Java package (not served by Maven Central):
// standard Blowfish on 8-byte blocks, the work handed to the JDK's "Blowfish" cipher.
package Acme.Crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish, one 8-byte block at a time (no chaining, no padding).
 */
public class BlowfishCipher extends BlockCipher {

	private static final int BLOCK_SIZE = 8;

	private final Cipher encryptor;
	private final Cipher decryptor;

	/** A cipher on the given key (4 to 56 bytes). */
	public BlowfishCipher(final byte[] key) {
		try {
			final SecretKeySpec spec = new SecretKeySpec(key, "Blowfish");
			encryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
			encryptor.init(Cipher.ENCRYPT_MODE, spec);
			decryptor = Cipher.getInstance("Blowfish/ECB/NoPadding");
			decryptor.init(Cipher.DECRYPT_MODE, spec);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Blowfish key refused: " + e.getMessage(), e);
		}
	}

	@Override
	public int blockSize() {
		return BLOCK_SIZE;
	}

	@Override
	public void encrypt(final byte[] clearText, final int clearOff, final byte[] cipherText, final int cipherOff) {
		run(encryptor, clearText, clearOff, cipherText, cipherOff);
	}

	@Override
	public void decrypt(final byte[] cipherText, final int cipherOff, final byte[] clearText, final int clearOff) {
		run(decryptor, cipherText, cipherOff, clearText, clearOff);
	}

	private static void run(final Cipher cipher, final byte[] in, final int inOff, final byte[] out, final int outOff) {
		try {
			cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
