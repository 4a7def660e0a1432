package com.ixrevex.activation;

import com.google.common.base.Ascii;
import com.google.common.base.CharMatcher;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Immutable value holding the fields of one activation response. Its sealed form is an
 * activationResponse XML document encrypted with AES/GCM; that form is cached in the activation
 * response file and handed to the bundles as hex text in the framework property
 * OSGI_PROPERTY_NAME, where parse reads it back. The vendor's own format and key are not in the
 * tree, so an answer of the real activation server does not parse here and the requester falls
 * back to its cache or to the IO-exception response.
 */
public final class ActivationResponse {

    public enum Result {
        PASS,
        FAIL,
    }

    /**
     * Framework property holding the response as hex text of the encrypted XML.
     */
    public static final String OSGI_PROPERTY_NAME = "ActivationResponse";

    /**
     * Malformed hex (odd length, a character that is no hex digit) throws IOException. Whitespace,
     * such as a trailing line break from the server, is ignored, and both cases are accepted.
     */
    public static byte[] decodeHex(final char[] hex) throws IOException {
        try {
            return BaseEncoding.base16().decode(
                    Ascii.toUpperCase(CharMatcher.whitespace().removeFrom(new String(hex))));
        } catch (final IllegalArgumentException e) {
            throw new IOException("malformed activation response hex: " + e.getMessage());
        }
    }

    /**
     * Reads back the whole activation response file, as written by save.
     */
    public static ActivationResponse load(final RandomAccessFile file)
            throws GeneralSecurityException, IOException, SAXException {
        final byte[] encrypted = new byte[(int) file.length()];
        file.seek(0);
        file.readFully(encrypted);
        return parse(encrypted);
    }

    /**
     * A failed response for when no activation response could be obtained: no licensed packages,
     * already expired, to be asked for again after a short retry interval.
     */
    public static ActivationResponse newIoExceptionActivationResponse(final byte[] hardwareStamp) {
        final int currentTimestampS = (int) (System.currentTimeMillis() / 1000L);
        return new ActivationResponse(
                currentTimestampS,
                hardwareStamp,
                ImmutableList.<String>of(),
                "unable to obtain an activation response",
                Result.FAIL,
                IO_EXCEPTION_RETRY_INTERVAL_S,
                currentTimestampS);
    }

    /**
     * Decrypts and parses a sealed response. A changed or foreign byte fails the GCM tag check
     * with a GeneralSecurityException; a document without the expected elements fails with a
     * SAXException.
     */
    public static ActivationResponse parse(final byte[] encrypted)
            throws GeneralSecurityException, IOException, SAXException {
        if (encrypted.length < GCM_IV_LENGTH) {
            throw new GeneralSecurityException("activation response too short");
        }
        final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(
                Cipher.DECRYPT_MODE,
                __key(),
                new GCMParameterSpec(GCM_TAG_LENGTH_BITS, encrypted, 0, GCM_IV_LENGTH));
        final byte[] xml = cipher.doFinal(encrypted, GCM_IV_LENGTH, encrypted.length - GCM_IV_LENGTH);

        final Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (final ParserConfigurationException exception) {
            throw new IllegalStateException(exception);
        }
        final Element documentElement = document.getDocumentElement();
        if (!documentElement.getTagName().equals(DOCUMENT_ELEMENT_NAME)) {
            throw new SAXException("not an activation response: " + documentElement.getTagName());
        }
        final ImmutableList.Builder<String> licensedPackages = ImmutableList.builder();
        final NodeList licensedPackageElements = documentElement.getElementsByTagName("licensedPackage");
        for (int i = 0; i < licensedPackageElements.getLength(); ++i) {
            licensedPackages.add(licensedPackageElements.item(i).getTextContent());
        }
        try {
            return new ActivationResponse(
                    Integer.parseInt(__getText(documentElement, "expireTimestampS")),
                    Base64.getDecoder().decode(__getText(documentElement, "hardwareStamp")),
                    licensedPackages.build(),
                    __getText(documentElement, "message"),
                    Result.valueOf(__getText(documentElement, "result")),
                    Integer.parseInt(__getText(documentElement, "retryIntervalS")),
                    Integer.parseInt(__getText(documentElement, "timestampS")));
        } catch (final IllegalArgumentException exception) {
            throw new SAXException("malformed activation response: " + exception.getMessage());
        }
    }

    /**
     * Parses the hex text held in the framework property OSGI_PROPERTY_NAME.
     */
    public static ActivationResponse parse(final String encryptedHex)
            throws GeneralSecurityException, IOException, SAXException {
        return parse(decodeHex(encryptedHex.toCharArray()));
    }

    /**
     * Arguments in alphabetical order, as in ActivationRequest; timestamps are seconds since the
     * epoch.
     */
    public ActivationResponse(
            final int expireTimestampS,
            final byte[] hardwareStamp,
            final ImmutableList<String> licensedPackages,
            final String message,
            final Result result,
            final int retryIntervalS,
            final int timestampS) {

        this.expireTimestampS = expireTimestampS;
        this.hardwareStamp = Preconditions.checkNotNull(hardwareStamp).clone();
        this.licensedPackages = Preconditions.checkNotNull(licensedPackages);
        this.message = Preconditions.checkNotNull(message);
        this.result = Preconditions.checkNotNull(result);
        this.retryIntervalS = retryIntervalS;
        this.timestampS = timestampS;
    }

    /**
     * The getters widen the int seconds to long, so that timestamp + retry interval cannot
     * overflow.
     */
    public long getExpireTimestampS() {
        return expireTimestampS;
    }

    public byte[] getHardwareStamp() {
        return hardwareStamp.clone();
    }

    /**
     * Bundle symbolic names the activation licenses.
     */
    public ImmutableList<String> getLicensedPackages() {
        return licensedPackages;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public long getRetryIntervalS() {
        return retryIntervalS;
    }

    public long getTimestampS() {
        return timestampS;
    }

    /**
     * Expired from the expire timestamp on.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() / 1000L >= expireTimestampS;
    }

    /**
     * Writes the sealed response at the file's current position; the requester truncates the file
     * first.
     */
    public void save(final RandomAccessFile file) throws GeneralSecurityException, IOException {
        file.write(__encrypt());
    }

    /**
     * The framework properties a start hands to OsgiFramework, read back in the bundles with
     * parse(bundleContext.getProperty(OSGI_PROPERTY_NAME)).
     */
    public ImmutableMap<String, Object> toOsgiProperties() {
        final byte[] encrypted;
        try {
            encrypted = __encrypt();
        } catch (final GeneralSecurityException exception) {
            throw new IllegalStateException(exception);
        }
        return ImmutableMap.<String, Object>of(OSGI_PROPERTY_NAME, BaseEncoding.base16().lowerCase().encode(encrypted));
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("expireTimestampS", expireTimestampS)
                .add("hardwareStamp", BaseEncoding.base16().lowerCase().encode(hardwareStamp))
                .add("licensedPackages", licensedPackages)
                .add("message", message)
                .add("result", result)
                .add("retryIntervalS", retryIntervalS)
                .add("timestampS", timestampS)
                .toString();
    }

    private static String __getText(final Element documentElement, final String tagName) throws SAXException {
        final NodeList elements = documentElement.getElementsByTagName(tagName);
        if (elements.getLength() != 1) {
            throw new SAXException(String.format("activation response needs exactly one %s element", tagName));
        }
        return elements.item(0).getTextContent();
    }

    /**
     * The key is derived from a fixed label: it is written here, so it seals the hand-over against
     * change on the way and grants nothing by itself.
     */
    private static SecretKeySpec __key() throws GeneralSecurityException {
        return new SecretKeySpec(
                MessageDigest.getInstance("SHA-256").digest(KEY_LABEL.getBytes(StandardCharsets.UTF_8)),
                "AES");
    }

    private static Element __createXmlElement(final Document document, final String tagName, final String textContent) {
        final Element element = document.createElement(tagName);
        element.appendChild(document.createTextNode(textContent));
        return element;
    }

    /**
     * Random IV followed by the AES/GCM cipher text of the XML document.
     */
    private byte[] __encrypt() throws GeneralSecurityException {
        final byte[] iv = new byte[GCM_IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        final Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, __key(), new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
        final byte[] cipherText = cipher.doFinal(__toXmlBytes());
        final byte[] encrypted = Arrays.copyOf(iv, GCM_IV_LENGTH + cipherText.length);
        System.arraycopy(cipherText, 0, encrypted, GCM_IV_LENGTH, cipherText.length);
        return encrypted;
    }

    private byte[] __toXmlBytes() {
        final Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (final ParserConfigurationException exception) {
            throw new IllegalStateException(exception);
        }
        final Element documentElement = document.createElement(DOCUMENT_ELEMENT_NAME);
        document.appendChild(documentElement);
        documentElement.appendChild(__createXmlElement(document, "expireTimestampS", Integer.toString(expireTimestampS)));
        documentElement.appendChild(__createXmlElement(
                document, "hardwareStamp", Base64.getEncoder().encodeToString(hardwareStamp)));
        final Element licensedPackagesElement = document.createElement("licensedPackages");
        for (final String licensedPackage : licensedPackages) {
            licensedPackagesElement.appendChild(__createXmlElement(document, "licensedPackage", licensedPackage));
        }
        documentElement.appendChild(licensedPackagesElement);
        documentElement.appendChild(__createXmlElement(document, "message", message));
        documentElement.appendChild(__createXmlElement(document, "result", result.name()));
        documentElement.appendChild(__createXmlElement(document, "retryIntervalS", Integer.toString(retryIntervalS)));
        documentElement.appendChild(__createXmlElement(document, "timestampS", Integer.toString(timestampS)));
        final ByteArrayOutputStream xml = new ByteArrayOutputStream();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(xml));
        } catch (final TransformerException exception) {
            throw new IllegalStateException(exception);
        }
        return xml.toByteArray();
    }

    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String DOCUMENT_ELEMENT_NAME = "activationResponse";
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_LENGTH_BITS = 128;
    /**
     * Seconds until an IO-exception response is retried.
     */
    private static final int IO_EXCEPTION_RETRY_INTERVAL_S = 60;
    private static final String KEY_LABEL = ActivationResponse.class.getName();

    private final int expireTimestampS;
    private final byte[] hardwareStamp;
    private final ImmutableList<String> licensedPackages;
    private final String message;
    private final Result result;
    private final int retryIntervalS;
    private final int timestampS;
}
