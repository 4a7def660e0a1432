/*
 * Loads file resources for a servlet-hosted application, preferring the container's view of a path
 * and otherwise using the local file system. The constructor picks a canonical root directory from
 * the context's "/" resource. translateUrlPathToFileResourcePath turns a URL path into one of two
 * things: a ServletFileResourcePath carrying the container's file URL, or a local path resolved
 * under that root. _loadFileResource then reads through the URL for the first kind and straight
 * from disk for the second, and hands the root directory to the resource factory.
 */
package com.ixrevex.servlet;

import com.google.common.base.Preconditions;
import com.ixrevex.core.io.FileResourceLoader;
import com.ixrevex.core.io.FileResourcePath;
import com.ixrevex.core.io.LocalFileResourceLoader;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsFileResource;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

final class ServletFileResourceLoader extends FileResourceLoader {

	/**
	 * Fallback root, the working directory; the constructor turns it into an absolute canonical
	 * path.
	 */
	private static final File ROOT_DIRECTORY_PATH_DEFAULT = new File(".");

	private final File rootDirectoryPath;
	private final ServletContext servletContext;

	/**
	 * Keeps the container URL a path was resolved from, so loading can open that URL rather than
	 * the file.
	 */
	private static final class ServletFileResourcePath extends FileResourcePath {
		private final URL resourceUrl;

		private ServletFileResourcePath(
				final File originalFileSystemPath, final TsString urlPath, final URL resourceUrl) {
			super(originalFileSystemPath, urlPath);
			this.resourceUrl = Preconditions.checkNotNull(resourceUrl);
		}

		public final URL getResourceUrl() { return resourceUrl; }
	}

	ServletFileResourceLoader(final ServletContext servletContext) throws IOException {
		super();

		// Use the web application's root directory as the IxreVex root directory path
		// when the servlet context maps "/" to a local directory; otherwise fall back on
		// the current directory.
		File rootDirectoryPath = ROOT_DIRECTORY_PATH_DEFAULT;
		try {
			final URL resourceUrl = servletContext.getResource("/");
			// Only "file" URLs become a directory; a null result, another protocol or a
			// non-directory leaves the default in place.
			if (resourceUrl != null && resourceUrl.getProtocol().equalsIgnoreCase("file")) {
				rootDirectoryPath = new File(resourceUrl.toURI());
				if (!rootDirectoryPath.isDirectory()) {
					rootDirectoryPath = ROOT_DIRECTORY_PATH_DEFAULT;
				}
			}
		} catch (final MalformedURLException | URISyntaxException e) {
			// Ignore, just fall back on the default path...
		}
		// Canonicalizing gives an absolute path without "." segments, e.g. "." becomes the full
		// working directory path.
		this.rootDirectoryPath = rootDirectoryPath.getCanonicalFile();

		this.servletContext = Preconditions.checkNotNull(servletContext);
	}

	public File getRootDirectoryPath() {
		return rootDirectoryPath;
	}

	public FileResourcePath translateUrlPathToFileResourcePath(final Logger logger, final TsString urlPath) {
		String resourcePath = urlPath.asString();
		// ServletContext.getResource needs a leading slash, so "img/a.png" becomes "/img/a.png"
		// and an empty path becomes "/".
		if (resourcePath.isEmpty() || resourcePath.charAt(0) != '/') {
			resourcePath = '/' + resourcePath;
		}

		URL resourceUrl;
		try {
			resourceUrl = servletContext.getResource(resourcePath);
		} catch (final MalformedURLException e) {
			resourceUrl = null;
		}

		// The local loader gets the caller's original urlPath, not the slash-prefixed copy.
		if (resourceUrl == null || !resourceUrl.getProtocol().equals("file")) {
			// Not a file; use the local file system...
			return LocalFileResourceLoader.translateUrlPathToFileResourcePath(logger, rootDirectoryPath, urlPath);
		}

		final File filePath;
		try {
			filePath = new File(resourceUrl.toURI());
		} catch (URISyntaxException e) {
			// Rethrown unchecked because the method declares no checked exceptions.
			throw new IllegalStateException(e);
		}
		return new ServletFileResourcePath(filePath, urlPath, resourceUrl);
	}

	protected TsFileResource _loadFileResource(final LoadFileResourceOptions options) throws FileNotFoundException {
		final TsByteBuffer buffer;
		if (options.getPath() instanceof ServletFileResourcePath) {
			try (final InputStream inputStream = ((ServletFileResourcePath)options.getPath()).getResourceUrl().openStream()) {
				buffer = TsByteBuffer.readExcludingBom(options.getDefaultCharset(), inputStream);
			} catch (final FileNotFoundException e) {
				throw e;
			} catch (final IOException e) {
				throw TsException.wrap(e);
			}
		} else {
			// Not a servlet resource; use the local file system...
			buffer = _readFile(options.getDefaultCharset(), options.getPath().getOriginalFileSystemPath());
		}

		// Both branches take the modification time from the original file system path.
		return options.getFactory().createFileResource(
				buffer, options.getInterpreter(), options.getPath().getOriginalFileSystemPath().lastModified(),
				options.getPath(), rootDirectoryPath);
	}
}
