/*
 * Encrypts and decrypts strings with Blowfish in CBC mode with PKCS5 padding, carrying ciphertext
 * as hex text. A single eagerly created instance holds a fixed IV and a key derived by MD5 from a
 * fixed ASCII string, and each operation builds its own Cipher from them. Plaintext travels as
 * UTF-8, so encrypt followed by decrypt returns the original string.
 */
package com.ixrevex.core.crypto;

import com.google.common.base.Charsets;
import com.ixrevex.core.lang.TsException;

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
import org.apache.commons.codec.binary.Hex;

public final class EncryptedStringCipher {
    public static EncryptedStringCipher getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way in; missing MD5 or ASCII support becomes an
     * IllegalStateException, which during static initialisation makes the class fail to load.
     */
    private EncryptedStringCipher() {
        try {
            // CBC needs an IV as long as the Blowfish block, which is 8 bytes; the ASCII string
            // yields one byte per character.
            iv = new IvParameterSpec("IV8BYTES".getBytes("ASCII"));
            // The MD5 digest is always 16 bytes, giving a 128-bit Blowfish key whatever the length
            // of the source string.
            key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest("KEY8BYTE".getBytes("ASCII")), "Blowfish");
        } catch (final NoSuchAlgorithmException | UnsupportedEncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Hex decoding runs first, so malformed text such as an odd number of digits or a non-hex
     * character fails before any cipher is built; both failure paths are wrapped in TsException.
     */
    public String decrypt(final String encryptedHexString) {
        final byte[] encryptedBytes;
        try {
            encryptedBytes = Hex.decodeHex(encryptedHexString.toCharArray());
        } catch (final DecoderException exception) {
            throw TsException.wrap(exception);
        }

        try {
            // Ciphertext whose length is not a multiple of 8 bytes raises
            // IllegalBlockSizeException, and a wrong key or damaged data usually raises
            // BadPaddingException.
            return new String(__newCipher(Cipher.DECRYPT_MODE).doFinal(encryptedBytes), Charsets.UTF_8);
        } catch (final IllegalBlockSizeException | BadPaddingException exception) {
            throw TsException.wrap(exception);
        }
    }

    /**
     * Unlike decrypt, cipher failures reach the caller as checked exceptions. PKCS5 always pads,
     * so a 5-byte plaintext becomes 8 bytes (16 hex digits) and an 8-byte plaintext becomes 16
     * bytes (32 hex digits); the hex output is lower-case.
     */
    public String encrypt(final String plaintextString) throws IllegalBlockSizeException, BadPaddingException {
        return Hex.encodeHexString(__newCipher(Cipher.ENCRYPT_MODE).doFinal(plaintextString.getBytes(Charsets.UTF_8)));
    }

    /**
     * A new Cipher is made per call because a Cipher keeps state between init and doFinal, and the
     * single instance serves every call; setup errors mean the platform lacks the algorithm and
     * become IllegalStateException.
     */
    private Cipher __newCipher(final int opmode) {
        try {
            final Cipher cipher = Cipher.getInstance("BlowFish/CBC/PKCS5Padding");
            cipher.init(opmode, key, iv);
            return cipher;
        } catch (final NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static final EncryptedStringCipher instance = new EncryptedStringCipher();

    private final IvParameterSpec iv;
    private final SecretKeySpec key;
}
