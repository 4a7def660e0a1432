/*
 * Decrypts a script value for a native tag, with the method chosen by a type string. The BITROLL
 * type needs no key: the code reverses a per-byte bit rotation itself. Any other type requires a
 * key and is passed to Encrypt.TsCipher in decrypt mode. Checked crypto and codec errors come back
 * to the script wrapped as TsException.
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
import java.security.spec.InvalidKeySpecException;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.DecoderException;

final class Decrypt extends TsNativeMethodTag {
    Decrypt() {
        super(StlLogMarkers.DECRYPT);
    }

    /**
     * The key may be null only for BITROLL, and keytype and encoding are keyword-only arguments
     * that go to the cipher unchanged.
     */
    public TsObject call(
            final TsInterpreter interpreter,
            final TsObject str,
            final TsString type,
            @Nullable final TsObject key,
            @Nullable @KeywordOnly final TsString keytype,
            @Nullable @KeywordOnly final TsString encoding
            ) {
        _info(interpreter, "{}", type);

        // The type matches without regard to case, so "bitroll" also takes this branch; any other
        // value leaves the switch and goes down the keyed path.
        switch (type.asString().toUpperCase()) {
            case "BITROLL":
                final byte[] encryptedBytes = str.to(TsByteBuffer.class).asArray();
                // The output has the same length as the input, so an empty buffer decrypts to an
                // empty buffer.
                final byte[] plaintextBytes = new byte[encryptedBytes.length];
                for (int i = 0; i < encryptedBytes.length; i++) {
                    final byte c = encryptedBytes[i];
                    // Rotates each byte right by three bits; e.g. 0x08 becomes 0x01. The byte
                    // is masked to its unsigned value before the right shift.
                    plaintextBytes[i] = (byte)(((c & 0xff) >> 3) + (c << 5));
                }
                return TsByteBuffer.wrap(plaintextBytes);
        }

        // The key is checked only after the switch, so BITROLL works without one.
        if (key == null) {
            throw new TsIllegalArgumentException("must specify key");
        }

        // Perform decryption
        try {
            // The cipher is looked up by the same type string and must be initialised with key and
            // keytype before decrypt is called.
            return Encrypt.TsCipher.getInstance(type).init(Cipher.DECRYPT_MODE, key, keytype).decrypt(str, encoding);
        } catch (BadPaddingException | InvalidKeyException | IllegalBlockSizeException | UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | DecoderException | InvalidKeySpecException e) {
            throw TsException.wrap(e);
        }
    }
}
