/*
 * Parses PEM text into a Java private key and wraps it with its content and type. valueOf accepts
 * only the PEM type and reads PEM objects in order until one yields a private key. It decrypts
 * encrypted key pairs with the supplied password and logs and skips objects it does not recognize.
 * A shared static Bouncy Castle converter turns key info into a PrivateKey, and construction
 * requires that key to be non-null.
 */
package com.ixrevex.core.security;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsText;

import java.io.IOException;
import java.io.StringReader;
import java.security.PrivateKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.bc.BcPEMDecryptorProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * 
 * @see TsCertificateOrPrivateKey
 */
public final class TsPrivateKey extends TsCertificateOrPrivateKey {

  public static TsPrivateKey valueOf(
    final Logger logger,
    final Marker logMarker,
    final TsText content,
    final Optional<TsText> password,
    final TsString type) {
    // Any type other than PEM fails here, before the content is parsed.
    final Type type_ = _valueOfType(type);
    if (type_ != Type.PEM)
      throw new UnsupportedOperationException(type_.name());
    PrivateKey privateKey = null;
    try (final PEMParser pemParser = new PEMParser(new StringReader(TsString.valueOf(content).asString()))) {
      Object pemObject = null;
      // The loop stops at the first key found, so any later key is ignored; for example, a
      // certificate followed by a key logs one warning and then returns the key.
      while ((pemObject = pemParser.readObject()) != null) {
	if (pemObject instanceof PEMEncryptedKeyPair) {
	  // An encrypted key without a password fails at once rather than moving on to a later object
	  // in the text.
	  if (!password.isPresent())
	    throw new TsIllegalArgumentException("private key is encrypted, must supply password");
	  final PEMDecryptorProvider decryptorProvider = new BcPEMDecryptorProvider(TsString.valueOf(password.get()).asString().toCharArray());
	  privateKey = pemKeyConverter.getPrivateKey(((PEMEncryptedKeyPair) pemObject).decryptKeyPair(decryptorProvider).getPrivateKeyInfo());
	  break;
	} else if (pemObject instanceof PEMKeyPair) {
	  privateKey = pemKeyConverter.getPrivateKey(((PEMKeyPair) pemObject).getPrivateKeyInfo());
	  break;
	} else if (pemObject instanceof PrivateKeyInfo) {
	  privateKey = pemKeyConverter.getPrivateKey((PrivateKeyInfo) pemObject);
	  break;
	} else if (pemObject instanceof PrivateKey) {
	  privateKey = (PrivateKey) pemObject;
	  break;
	}
	else {
	  logger.warn(logMarker, "unrecognized PEM object: {}", pemObject.getClass().getCanonicalName());
	}
      }
    } catch (final IOException e) {
      // I/O failures from the parser are rethrown wrapped in the project's exception type.
      throw TsException.wrap(e);
    }
    // Reached when the text is empty or holds no object of a recognized key type.
    if (privateKey == null) {
      throw new TsIllegalArgumentException("no private key found");
    }
    return new TsPrivateKey(_valueOfContent(content), privateKey, type_);
  }

  private TsPrivateKey(
    final TsText content,
    final PrivateKey privateKey,
    final Type type) {
    super(content, type);
    this.privateKey = Preconditions.checkNotNull(privateKey);
  }

  public final PrivateKey getPrivateKey() {
    return this.privateKey;
  }

  /**
   * Private key converter using the {@link org.bouncycastle.jce.provider.BouncyCastleProvider}.
   */
  private static final JcaPEMKeyConverter pemKeyConverter = new JcaPEMKeyConverter().setProvider(new BouncyCastleProvider());

  private final PrivateKey privateKey;

}
