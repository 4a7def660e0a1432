package com.ixrevex.taf.compiler.taf;

import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.io.TsSimpleFileResource;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads back run-only TAF and TCF files as the IDE writes them: the run-only header, an 8-byte IV,
 * the 16-byte MD5 of the plain text, then the plain text in Blowfish CBC under the first 5 bytes of
 * the MD5 of the secret phrase. Any other file is handed back as the same instance.
 */
public final class TafRunOnlyCipher {
	public static TafRunOnlyCipher getInstance() {
		return instance;
	}

	private TafRunOnlyCipher() {
		try {
			header = RUN_ONLY_FILE_HEADER.getBytes("ISO-8859-1");
			key = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(SECRET_PHRASE.getBytes("ISO-8859-1")), 0, 5, "Blowfish");
		}
		catch (GeneralSecurityException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public TsFileResource decrypt(final TsFileResource fileResource) {
		final byte[] data = fileResource.getData().asArray();
		if (data.length < header.length || !Arrays.equals(header, Arrays.copyOf(data, header.length))) {
			return fileResource;
		}
		final int cipherTextOffset = header.length + IV_LENGTH + DIGEST_LENGTH;
		final int cipherTextLength = (data.length - cipherTextOffset) / IV_LENGTH * IV_LENGTH;
		final byte[] plainText;
		try {
			final Cipher cipher = Cipher.getInstance("Blowfish/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, header.length, IV_LENGTH));
			plainText = cipher.doFinal(data, cipherTextOffset, cipherTextLength);
		}
		catch (final GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return new TsSimpleFileResource(TsByteBuffer.wrap(ByteBuffer.wrap(plainText), fileResource.getData().getCharset()),
				fileResource.getLastModifiedTimestampMs(), fileResource.getPath(), fileResource.getWebRootDirectoryPath());
	}

	private final byte[] header;
	private final SecretKeySpec key;

	private static final int DIGEST_LENGTH = 16;
	private static final int IV_LENGTH = 8;
	private static final String RUN_ONLY_FILE_HEADER = "<?tango run-only ?>";
	private static final String SECRET_PHRASE = "SECRET_PHRASE_PLACEHOLDER";

	// Instantiation
	private static final TafRunOnlyCipher instance = new TafRunOnlyCipher();
}
