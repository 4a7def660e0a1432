package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.net.ssl.TsSslContext;
import com.ixrevex.core.security.TsPrivateKey;
import com.ixrevex.core.security.cert.TsX509Certificate;
import com.ixrevex.stl.StlLogMarkers;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.http.ssl.SSLContextBuilder;

/**
 * Builds an SSL context for {@link WebCall}'s SSLCONTEXT: an optional client certificate with its
 * private key, and optional server certificates to trust.
 */
final class SslContext extends TsNativeMethodTag {

    SslContext() {
        super(StlLogMarkers.SSLCONTEXT);
    }

    public TsSslContext call(
        final TsInterpreter interpreter,
        @KeywordOnly @Nullable final TsX509Certificate clientCert,
        @KeywordOnly @Nullable final TsPrivateKey clientPrivateKey,
        @KeywordOnly @Nullable final TsX509Certificate serverCert
    ) {
        final SSLContextBuilder sslContextBuilder = SSLContextBuilder.create();

        // Client authentication needs both halves; giving only the certificate or only the key is
        // rejected before any key store is built.
        if (clientCert != null || clientPrivateKey != null) {
            if (clientCert == null || clientPrivateKey == null) {
                throw new TsIllegalArgumentException("must specify both client certificate and private key if either is specified");
            }
            try {
                final KeyStore keyStore = KeyStore.getInstance("JKS");
                keyStore.load(null);

                // A key entry takes exactly one certificate here.
                if (clientCert.getX509Certificates().size() != 1) {
                    throw new TsIllegalArgumentException("can only specify one client certificate");
                }
                final X509Certificate cert = clientCert.getX509Certificates().get(0);
                keyStore.setCertificateEntry("cert-alias", cert);
                keyStore.setKeyEntry(
                    "key-alias",
                    clientPrivateKey.getPrivateKey(),
                    TEMP_KEYSTORE_PASSWORD,
                    new Certificate[]{cert}
                );
                sslContextBuilder.loadKeyMaterial(keyStore, TEMP_KEYSTORE_PASSWORD);
            } catch (final
                    NoSuchAlgorithmException
                    | CertificateException
                    | KeyStoreException
                    | UnrecoverableKeyException e
            ) {
                _error(interpreter, "error installing client certificate: ", e);
                throw new TsIllegalArgumentException(
                    "error installing client certificate, see log for details"
                );
            } catch (final IOException e) {
                throw TsException.wrap(e);
            }
        }

        if (serverCert != null) {
            try {
                final KeyStore trustStore = KeyStore.getInstance("JKS");
                trustStore.load(null);

                // Each server certificate gets its own alias, so none overwrites another.
                int certI = 0;
                for (final X509Certificate cert : serverCert.getX509Certificates()) {
                    trustStore.setCertificateEntry("cert-alias-" + certI, cert);
                    certI++;
                }
                sslContextBuilder.loadTrustMaterial(trustStore, null);
            } catch (final
                    NoSuchAlgorithmException
                    | CertificateException
                    | KeyStoreException e
            ) {
                _error(interpreter, "error installing server certificate: ", e);
                throw new TsIllegalArgumentException(
                    "error installing server certificate, see log for details"
                );
            } catch (final IOException e) {
                throw TsException.wrap(e);
            }
        }

        try {
            return new TsSslContext(sslContextBuilder.build());
        } catch (final
                KeyManagementException
                | NoSuchAlgorithmException e
        ) {
            _error(interpreter, "error building SSL context: ", e);
            throw new TsIllegalArgumentException(
                "error building SSL context, see log for details"
            );
        }
    }

    /**
     * The key store lives only in memory while the context is built, so any password will do; the
     * same one must store and recover the key entry.
     */
    private static final char[] TEMP_KEYSTORE_PASSWORD = UUID.randomUUID().toString().toCharArray();
}
