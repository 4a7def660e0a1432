/*
 * Implements an encrypt tag that either bit-rolls the input or runs it through one of several
 * block ciphers. For a cipher type, call picks a TsCipher by name, then calls init with the key
 * and then encrypt, so init always comes before any encrypt or decrypt on that instance. Plaintext
 * is zero-padded to the cipher block size before encryption. The cipher output is encoded as hex
 * unless another encoding is named. decrypt reverses this by decoding the input, decrypting it and
 * stripping trailing zero bytes.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.lang.TsEncodeables;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.Preconditions;
import com.ixrevex.stl.StlLogMarkers;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

final class Encrypt
    extends TsNativeMethodTag
{
  public final static class TsCipher
  {
    /**
     * The name is matched case-insensitively and mapped to a JCA transformation with no padding.
     * The last argument is the minimum key length in bytes: 16 for AES, 8 for Blowfish, 128 for
     * RSA and 24 for DESede. Any other name throws TsIllegalArgumentException.
     */
    public static TsCipher getInstance(final TsString type)
        throws NoSuchAlgorithmException, NoSuchPaddingException
    {
      switch (type.asString().toUpperCase())
      {
        case "AES":
        case "RIJNDAEL":  // synonyms for AES
          return new TsCipher("AES", Cipher.getInstance("AES/ECB/NoPadding"), 16);

        case "BLOWFISH":
          return new TsCipher("Blowfish", Cipher.getInstance("Blowfish/ECB/NoPadding"), 8);

        case "RSA":
          return new TsCipher("RSA", Cipher.getInstance("RSA/NONE/NoPadding"), 128);

        case "TRIPLEDES":
        case "TRIPLEDES3":  // synonyms for DES-EDE3 - triple-DES encryption
          return new TsCipher("DESede", Cipher.getInstance("DESede/ECB/NoPadding"), 24);

        default:
          throw new TsIllegalArgumentException("unknown cipher + '"+type+"'");
      }
    }

    /**
     * Rounds the length up to the next multiple of blockSize and fills the extra bytes with zeros.
     * For example, 5 bytes with block size 16 gives 5+16-5 = 16 bytes, and 20 bytes gives 20+16-4
     * = 32. Input whose length is already a multiple, including an empty array, is returned as the
     * same array.
     */
    private static byte[] __zeroPadBytesToBlockSize(final byte[] bytes, final int blockSize)
    {
      if (bytes.length % blockSize == 0)
        return bytes;
      byte[] paddedBytes = new byte[bytes.length+blockSize-bytes.length%blockSize];
      System.arraycopy(bytes, 0, paddedBytes, 0, bytes.length);
      return paddedBytes;
    }

    private final String algorithm;
    private final Cipher cipher;
    /**
     * Only checked for non-RSA keys in init.
     */
    private final int minKeyLengthBytes;

    private TsCipher(final String algorithm, final Cipher cipher, final int minKeyLengthBytes)
    {
      this.algorithm = Preconditions.checkNotEmpty(algorithm);
      this.cipher = com.google.common.base.Preconditions.checkNotNull(cipher);
      this.minKeyLengthBytes = minKeyLengthBytes;
      com.google.common.base.Preconditions.checkArgument(minKeyLengthBytes >= 1);
    }

    /**
     * The input is used raw when it is a byte buffer, decoded as base64 when encoding is "base64"
     * in any case, and decoded as hex otherwise.
     */
    public TsObject decrypt(final TsObject str, @Nullable final TsString encoding)
        throws IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, DecoderException
    {
      byte[] encryptedBytes;
      if (str instanceof TsByteBuffer)
        encryptedBytes = ((TsByteBuffer)str).asArray();
      else if (encoding != null && encoding.equalsIgnoreCase("base64"))
        encryptedBytes = Base64.decodeBase64(TsString.valueOf(str).asString());
      else
        encryptedBytes = Hex.decodeHex(TsString.valueOf(str).asString().toCharArray());
      byte[] plaintextBytes = cipher.doFinal(encryptedBytes);
      // Ends up as the index of the last non-zero byte. For plaintext bytes 0x61 0x62 0x00 0x00 it
      // is 1, so the result is "ab".
      int paddingI;
      // The loop has an empty body; it only walks back over trailing zero bytes.
      for (paddingI = plaintextBytes.length-1; paddingI >= 0 && plaintextBytes[paddingI] == 0; paddingI--);
      String plaintextString;
      // Truncation happens only when there were trailing zeros and at least one non-zero byte. A
      // plaintext of all zeros leaves paddingI at -1 and is decoded whole.
      if (paddingI >= 0 && paddingI < plaintextBytes.length-1)
        plaintextString = new String(plaintextBytes, 0, paddingI+1, "UTF-8"); // truncate the padding
      else
        plaintextString = new String(plaintextBytes, "UTF-8");
      return TsString.valueOf(plaintextString);
    }

    public TsObject encrypt(final TsObject str, @Nullable final TsString encoding, final TsInterpreter interpreter)
        throws IllegalBlockSizeException, BadPaddingException
    {
      byte[] plaintextBytes;
      if (str instanceof TsByteBuffer)
        plaintextBytes = ((TsByteBuffer)str).asArray();
      else
        plaintextBytes = TsString.valueOf(str).to(TsByteBuffer.class).asArray();
      // The cipher uses no padding, so the plaintext must be a whole number of blocks before
      // doFinal.
      plaintextBytes = __zeroPadBytesToBlockSize(plaintextBytes, cipher.getBlockSize());
      byte[] encryptedBytes = cipher.doFinal(plaintextBytes);
      return encodeEncryptedBytes(encryptedBytes, encoding, interpreter);
    }

    /**
     * Returns this so that encrypt or decrypt can be chained onto it. RSA key bytes are parsed as
     * a PKCS#8 private key. Other algorithms take the bytes directly as a secret key. Keys longer
     * than the minimum are passed through unchanged.
     */
    public TsCipher init(final int opmode, final TsObject key, @Nullable final TsString keytype)
        throws UnsupportedEncodingException, DecoderException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException
    {
      byte[] keyBytes = getKeyBytes(key, keytype);
      if (algorithm.equals("RSA"))
      {
        KeyFactory privateKeyFactory = KeyFactory.getInstance("RSA");
        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        PrivateKey privateKey = privateKeyFactory.generatePrivate(encodedKeySpec);
        cipher.init(opmode, privateKey);
      }
      else
      {
        // A short key is rejected, except that a 16-byte DESede key is widened to 24 bytes.
        if (keyBytes.length < minKeyLengthBytes)
          if (!algorithm.equals("DESede"))
            throw new TsIllegalArgumentException(String.format("key has %d bytes, expected %d", keyBytes.length, minKeyLengthBytes));
          else if (keyBytes.length != 16)
            throw new TsIllegalArgumentException(String.format("key has %d bytes, expected %d", keyBytes.length, 16));
          else
          {
            // With key bytes k0..k15, the result is k0..k15 followed by k0..k7, so the first
            // 8-byte key is reused as the third.
            byte[] paddedKeyBytes = new byte[minKeyLengthBytes];
            System.arraycopy(keyBytes, 0, paddedKeyBytes, 0, keyBytes.length);
            System.arraycopy(keyBytes, 0, paddedKeyBytes, keyBytes.length, 8);
            keyBytes = paddedKeyBytes;
          }
        cipher.init(opmode, new SecretKeySpec(keyBytes, algorithm));
      }
      return this;
    }
  }

  /**
   * Wraps the ciphertext in a byte buffer and encodes it with TsEncodeables, using the given
   * encoding or "hex" when none is given. The encoded result is then joined into a single object.
   */
  public static TsObject encodeEncryptedBytes(final byte[] encryptedBytes, @Nullable final TsString encoding, final TsInterpreter interpreter)
  {
    TsByteBuffer encryptedByteBuffer = TsByteBuffer.wrap(encryptedBytes);
    if (encoding != null)
      return TsEncodeables.encode(encryptedByteBuffer, encoding, interpreter).join();
    else
      return TsEncodeables.encode(encryptedByteBuffer, TsString.valueOf("hex"), interpreter).join();
  }

  /**
   * The keytype "hex" or "base64" (case-insensitive) selects the decoding. A null or any other
   * keytype uses the ASCII bytes of the key string.
   */
  public static byte[] getKeyBytes(final TsObject key, @Nullable final TsString keytype)
      throws DecoderException, UnsupportedEncodingException
  {
    String keyString = TsString.valueOf(key).asString();
    if (keytype != null)
      if (keytype.equalsIgnoreCase("hex"))
        return Hex.decodeHex(keyString.toCharArray());
      else if (keytype.equalsIgnoreCase("base64"))
        return Base64.decodeBase64(keyString);
    return keyString.getBytes("ASCII");
  }

  Encrypt()
  {
    super(StlLogMarkers.ENCRYPT);
  }

  /**
   * Dispatches on the case-insensitive type. BITROLL needs no key; every other type goes through
   * TsCipher.
   */
  public TsObject call(final TsInterpreter interpreter,
                       final TsObject str,
                       final TsString type,
                       @Nullable final TsObject key,
                       @KeywordOnly @Nullable final TsString keytype,
                       @KeywordOnly @Nullable final TsString encoding)
  {
    _info(interpreter, "{}", type);
    switch (type.asString().toUpperCase())
    {
      // Rotates each byte left by 3 bits and returns the raw bytes; key, keytype and encoding are
      // ignored here. For example, 0x41 (65) gives 520+2 = 522, whose low byte is 0x0A.
      case "BITROLL":
        byte[] plaintextBytes;
        if (str instanceof TsByteBuffer)
          plaintextBytes = ((TsByteBuffer)str).asArray();
        else
          plaintextBytes = TsString.valueOf(str).to(TsByteBuffer.class).asArray();
        byte[] encryptedBytes = new byte[plaintextBytes.length];
        for (int i = 0; i < plaintextBytes.length; i++)
        {
          // Masking to 0..255 keeps the sign of a negative byte from filling c>>5 with one bits.
          int c = plaintextBytes[i] & 0xFF;
          encryptedBytes[i] = (byte)((c<<3)+(c>>5));
        }
        return TsByteBuffer.wrap(encryptedBytes);

      default:
        // Every cipher type requires a key.
        if (key == null)
          throw new TsIllegalArgumentException("must specify key");
        try
        {
          return TsCipher.getInstance(type).init(Cipher.ENCRYPT_MODE, key, keytype).encrypt(str, encoding, interpreter);
        }
        catch (InvalidKeyException|IllegalBlockSizeException|BadPaddingException|UnsupportedEncodingException|
               NoSuchAlgorithmException|NoSuchPaddingException|DecoderException|InvalidKeySpecException e)
        {
          // Checked crypto and codec exceptions are rethrown as a TsException.
          throw TsException.wrap(e);
        }
    }
  }
}
