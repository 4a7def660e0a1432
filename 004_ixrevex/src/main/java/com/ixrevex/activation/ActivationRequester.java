/*
 * Obtains an activation response for the bootstrap configuration, preferring a fresh answer from
 * the activation server and falling back to a copy cached on disk. requestActivation locks the
 * cache file, posts the XML built by ActivationRequest over HTTPS, hex-decodes and parses the
 * reply, and on success overwrites the cache with it. When the server exchange fails, the cached
 * response is used only if it loads, is unexpired and is still within its retry interval.
 * Otherwise, and after any file error, the result is a response made by
 * newIoExceptionActivationResponse.
 */
package com.ixrevex.activation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.ixrevex.bootstrap.BootstrapConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.xml.sax.SAXException;

public final class ActivationRequester {

    /**
     * The public constructor uses the built-in default URL; the package-private overload lets
     * tests point at another endpoint.
     */
    public ActivationRequester(
            final BootstrapConfiguration bootstrapConfiguration) {

        this(ACTIVATION_URL_DEFAULT, bootstrapConfiguration);
    }

    @VisibleForTesting
    ActivationRequester(
            final String activationUrl,
            final BootstrapConfiguration bootstrapConfiguration) {

        this.activationUrl = Preconditions.checkNotNull(activationUrl);
        this.bootstrapConfiguration = Preconditions.checkNotNull(bootstrapConfiguration);
    }

    /**
     * Network, parse and file problems are not thrown from here: each is logged and mapped to a
     * server, cached or fallback response. The whole exchange runs while the file lock is held, so
     * other processes that lock the same cache file wait until this call closes it.
     */
    public ActivationResponse requestActivation() {
        logger.finer(String.format(
                "trying to open and lock cached activation response %s",
                this.bootstrapConfiguration.getActivationResponseFilePath()));
        ActivationResponse activationResponse;
        // Mode rw creates the cache file if it is missing, so a first run sees length 0 and has
        // nothing to fall back on.
        try (final RandomAccessFile cachedActivationResponseFile = new RandomAccessFile(
                this.bootstrapConfiguration.getActivationResponseFilePath(), "rw")) {
            // the lock is held until the cache file is closed
            cachedActivationResponseFile.getChannel().lock();
            ActivationResponse serverActivationResponse = null;
            {
                // An absent profile password, server name or profile name is sent as an empty
                // string, which ActivationRequest writes as an empty element; deployment mode
                // keeps its Optional.
                final ActivationRequest activationRequest = new ActivationRequest(
                        this.bootstrapConfiguration.getDeploymentMode(),
                        this.bootstrapConfiguration.getHardwareStamp(),
                        this.bootstrapConfiguration.getActivationProfilePassword().or(""),
                        this.bootstrapConfiguration.getActivationServerName().or(""),
                        this.bootstrapConfiguration.getActivationProfileName().or(""));
                final String activationRequestXml = activationRequest.toXmlString();
                try {
                    final URL activationUrl = new URL(this.activationUrl);
                    // The cast means the activation URL must use the https scheme.
                    final HttpsURLConnection activationUrlConnection = (HttpsURLConnection) activationUrl.openConnection();
                    activationUrlConnection.setRequestMethod("POST");
                    activationUrlConnection.setDoOutput(true);
                    activationUrlConnection.connect();
                    final OutputStream activationUrlOutputStream = activationUrlConnection.getOutputStream();
                    try (final OutputStreamWriter writer = new OutputStreamWriter(activationUrlOutputStream);) {
                        logger.fine(String.format(
                                "requesting activation from the server %s", activationUrl));
                        writer.write(activationRequestXml);
                        // Flushing pushes the whole XML body out before getInputStream is called,
                        // which completes the request and waits for the reply.
                        writer.flush();
                        try (final BufferedReader reader = new BufferedReader(
                                new InputStreamReader(activationUrlConnection.getInputStream()));) {
                            final StringBuilder stringBuilder = new StringBuilder();
                            final char[] buffer = new char[1024];
                            int n = 0;
                            // Reads the entire reply body in chunks of 1024 characters until the
                            // end of the stream; the text is then treated as hex.
                            while (-1 != (n = reader.read(buffer))) {
                                stringBuilder.append(buffer, 0, n);
                            }
                            final String encryptedActivationResponseXmlHex = stringBuilder.toString();
                            final byte[] encryptedActivationResponseXmlBytes = ActivationResponse.decodeHex(
                                    encryptedActivationResponseXmlHex.toCharArray());
                            serverActivationResponse = ActivationResponse.parse(encryptedActivationResponseXmlBytes);
                            logger.fine(String.format(
                                    "received activation response %s from the server", serverActivationResponse));
                        }
                    }
                } catch (
                        final GeneralSecurityException |
                                IOException |
                                SAXException exception) {

                    // Any GeneralSecurityException, IOException or SAXException in the exchange
                    // leaves serverActivationResponse null, which sends control to the cache
                    // branch.
                    logger.warning("error getting activation response from the server: " + exception);
                    serverActivationResponse = null;
                }
            }
            if (serverActivationResponse != null) {
                // writing server activation response back to the cache
                try {
                    logger.fine(String.format(
                            "saving server activation response to %s",
                            this.bootstrapConfiguration.getActivationResponseFilePath()));
                    // Seeking and then truncating makes the new response replace the old bytes
                    // completely instead of overwriting only a prefix.
                    cachedActivationResponseFile.seek(0);
                    cachedActivationResponseFile.setLength(0);
                    serverActivationResponse.save(cachedActivationResponseFile);
                } catch (
                        final GeneralSecurityException |
                                IOException exception) {

                    // A failed save is only logged; the server response is still returned below.
                    logger.warning(String.format(
                            "error writing cached activation response to %s: %s",
                            this.bootstrapConfiguration.getActivationResponseFilePath(),
                            exception));
                }
                activationResponse = serverActivationResponse;
            } else {
                // reading existing activation response from the cache
                ActivationResponse cachedActivationResponse = null;
                // An empty file, whether newly created or truncated, is skipped without parsing.
                if (cachedActivationResponseFile.length() > 0) {
                    try {
                        logger.fine(String.format(
                                "reading cached activation response from %s",
                                this.bootstrapConfiguration.getActivationResponseFilePath()));
                        // An IOException from load is not caught here; it reaches the outer
                        // handler and yields the fallback response.
                        cachedActivationResponse = ActivationResponse.load(cachedActivationResponseFile);
                        if (cachedActivationResponse.isExpired()) {
                            logger.info(String.format(
                                    "cached activation response expired at %s",
                                    new Date(cachedActivationResponse.getExpireTimestampS() * 1000L)));
                            cachedActivationResponse = null;
                        } else {
                            // The cache is also dropped once a full retry interval has passed
                            // since its timestamp: with timestamp 1000 and interval 600, it is
                            // accepted up to a current time of 1599 and ignored from 1600.
                            final int currentTimestampS = (int) (System.currentTimeMillis() / 1000L);
                            if (currentTimestampS >= (
                                    cachedActivationResponse.getTimestampS() + cachedActivationResponse.getRetryIntervalS())) {
                                logger.info("cached activation response missed a retry interval, ignoring it");
                                cachedActivationResponse = null;
                            }
                        }
                    } catch (
                            final GeneralSecurityException |
                                    SAXException exception) {

                        // load failed before any assignment, so cachedActivationResponse is still
                        // null and the fallback is used.
                        logger.warning("error loading cached activation response: " + exception);
                    }
                }
                if (cachedActivationResponse != null) {
                    activationResponse = cachedActivationResponse;
                } else {
                    // The fallback response is built from the hardware stamp alone.
                    activationResponse = ActivationResponse.newIoExceptionActivationResponse(
                            this.bootstrapConfiguration.getHardwareStamp());
                }
            }
        } catch (final IOException exception) {
            logger.severe(String.format(
                    "unable to work with cached activation response file path %s: %s",
                    this.bootstrapConfiguration.getActivationResponseFilePath(), exception));
            activationResponse = ActivationResponse.newIoExceptionActivationResponse(
                    this.bootstrapConfiguration.getHardwareStamp());
        }
        return activationResponse;
    }

    private static final Logger logger = Logger.getLogger(ActivationRequester.class.getCanonicalName());

    /**
     * Default host and URL used by the public constructor.
     */
    static final String ACTIVATION_HOST_NAME_DEFAULT = "activation.vendor.example";
    static final String ACTIVATION_URL_DEFAULT = "https://" + ACTIVATION_HOST_NAME_DEFAULT;

    private final String activationUrl;
    private final BootstrapConfiguration bootstrapConfiguration;
}
