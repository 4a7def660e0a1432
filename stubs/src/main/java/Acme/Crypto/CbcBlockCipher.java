// A stand-in for Acme.Crypto.CbcBlockCipher of ACME Labs' Java package (not served by Maven Central):
// cipher block chaining over another block cipher, the chain carried from call to call.
package Acme.Crypto;

/**
 * CBC mode: each clear block is XORed with the previous cipher block (the IV for the first)
 * before it is encrypted.
 */
public class CbcBlockCipher extends BlockCipher {

	private final BlockCipher blockCipher;
	private final byte[] iv;
	private final byte[] temp;

	public CbcBlockCipher(final BlockCipher blockCipher) {
		this.blockCipher = blockCipher;
		this.iv = new byte[blockCipher.blockSize()];
		this.temp = new byte[blockCipher.blockSize()];
	}

	/** Sets the chain to the given initialization vector (one block). */
	public void setIv(final byte[] newIv) {
		System.arraycopy(newIv, 0, iv, 0, iv.length);
	}

	@Override
	public int blockSize() {
		return blockCipher.blockSize();
	}

	@Override
	public void encrypt(final byte[] clearText, final int clearOff, final byte[] cipherText, final int cipherOff) {
		for (int i = 0; i < iv.length; i++) {
			temp[i] = (byte) (clearText[clearOff + i] ^ iv[i]);
		}
		blockCipher.encrypt(temp, 0, cipherText, cipherOff);
		System.arraycopy(cipherText, cipherOff, iv, 0, iv.length);
	}

	@Override
	public void decrypt(final byte[] cipherText, final int cipherOff, final byte[] clearText, final int clearOff) {
		final byte[] in = new byte[iv.length];
		System.arraycopy(cipherText, cipherOff, in, 0, iv.length);
		blockCipher.decrypt(in, 0, temp, 0);
		for (int i = 0; i < iv.length; i++) {
			clearText[clearOff + i] = (byte) (temp[i] ^ iv[i]);
		}
		System.arraycopy(in, 0, iv, 0, iv.length);
	}
}
