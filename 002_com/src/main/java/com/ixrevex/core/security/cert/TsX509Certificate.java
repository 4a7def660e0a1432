package com.ixrevex.core.security.cert;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.security.TsCertificateOrPrivateKey;
import com.ixrevex.core.util.TsText;

import java.io.IOException;
import java.io.StringReader;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * @see TsCertificateOrPrivateKey
 */
public final class TsX509Certificate extends TsCertificateOrPrivateKey {

  /**
   * Parses the text provided in 'content' and reads the {@link X509Certificate} instances it contains.
   *
   * @param logger The logger for unrecognized or unconvertible entries
   * 
   * @param logMarker The log marker
   * 
   * @param content The certificate data
   * 
   * @param type The type of content; only PEM is supported
   * 
   * @return A new {@link TsX509Certificate} instance
   */
  public static TsX509Certificate valueOf(
    final Logger logger,
    final Marker logMarker,
    final TsText content,
    final TsString type) {
    // Only PEM is accepted; other types fail before any parsing starts.
    final Type type_ = _valueOfType(type);
    if (type_ != Type.PEM)
      throw new UnsupportedOperationException(type_.name());
    // Collects every certificate in file order, so a chain keeps its order in the resulting list.
    final ImmutableList.Builder<X509Certificate> x509CertificatesBuilder = ImmutableList.builder();
    try (final PEMParser pemParser = new PEMParser(new StringReader(TsString.valueOf(content).asString()))) {
      Object pemObject = null;
      while ((pemObject = pemParser.readObject()) != null) {
	// Entries may come as certificates or as holders that need converting; both kinds are added to
	// the list.
	if (pemObject instanceof X509Certificate) {
	  x509CertificatesBuilder.add((X509Certificate) pemObject);
	} else if (pemObject instanceof X509CertificateHolder) {
	  try {
	    x509CertificatesBuilder.add(x509CertificateConverter.getCertificate((X509CertificateHolder) pemObject));
	  } catch (final CertificateException e) {
	    // A holder that fails to convert is logged and skipped, so the remaining certificates
	    // still load.
	    logger.error(logMarker, "error converting X.509 certificate holder to a certificate: ", e);
	  }
	}
	else {
	  // Non-certificate entries such as private keys are logged and skipped rather than rejected.
	  logger.warn(logMarker, "unrecognized PEM object: {}", pemObject.getClass().getCanonicalName());
	}
      }
    } catch (final IOException e) {
      // I/O errors from the reader are rethrown as a TsException.
      throw TsException.wrap(e);
    }
    final ImmutableList<X509Certificate> x509Certificates = x509CertificatesBuilder.build();
    // Content with no usable certificate fails here even if it parsed without error.
    if (x509Certificates.isEmpty())
      throw new TsIllegalArgumentException("no X.509 certificates found");
    return new TsX509Certificate(_valueOfContent(content), type_, x509Certificates);
  }

  /**
   * 
   * @param type The type of content
   */
  private TsX509Certificate(
    final TsText content,
    final Type type,
    final ImmutableList<X509Certificate> x509Certificates) {
    super(content, type);
    this.x509Certificates = Preconditions.checkNotNull(x509Certificates);
  }
  
  /**
   * 
   * @return The parsed certificates
   */
  public final ImmutableList<X509Certificate> getX509Certificates() {
    // The list is immutable, so callers cannot change the parsed certificates.
    return this.x509Certificates;
  }

  /**
   * X.509 certificate converter using the {@link org.bouncycastle.jce.provider.BouncyCastleProvider}.
   */
  private static final JcaX509CertificateConverter x509CertificateConverter = new JcaX509CertificateConverter().setProvider(new BouncyCastleProvider());

  private final ImmutableList<X509Certificate> x509Certificates;
  
}
