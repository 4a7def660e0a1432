// A stand-in for Acme.Crypto.BlockCipher of ACME Labs' Java package (not served by Maven Central):
// only what TeraScribe's WiCipher and WiEncryption call.
package Acme.Crypto;

/**
 * A cipher on fixed-size blocks.
 */
public abstract class BlockCipher {

	/** The block size in bytes. */
	public abstract int blockSize();

	/** Encrypts one block of clearText at clearOff into cipherText at cipherOff. */
	public abstract void encrypt(byte[] clearText, int clearOff, byte[] cipherText, int cipherOff);

	/** Decrypts one block of cipherText at cipherOff into clearText at clearOff. */
	public abstract void decrypt(byte[] cipherText, int cipherOff, byte[] clearText, int clearOff);
}
