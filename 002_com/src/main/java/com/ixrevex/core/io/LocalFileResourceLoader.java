/*
 * Maps URL paths to files under a canonical root directory and reads those files into file
 * resources. The static translate method turns a URL path into a FileResourcePath, and the
 * instance method calls it with this loader's root. _loadFileResource then takes the original file
 * system path from the options. It hands the bytes, interpreter, modification time, path and root
 * to the factory supplied in the options.
 */
package com.ixrevex.core.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;

public final class LocalFileResourceLoader extends FileResourceLoader {

	/**
	 * Tries the URL path as a file URL first and falls back to resolving it against the root directory
	 * if that does not name an existing file.
	 */
	public static FileResourcePath translateUrlPathToFileResourcePath(
		final Logger logger,
		final File rootDirectoryPath,
		final TsString urlPath
	) {
		File fileSystemPath = null;
		try {
			// The lowercased path is tried first as an absolute file URL, so "/a/b.txt" becomes
			// "file:/a/b.txt". A malformed or non-hierarchical result is caught below and leaves
			// the path null.
			final URL fileUrl = new URL("file:" + urlPath.toLowerCase());
			fileSystemPath = new File(fileUrl.toURI());
			// A file URL that parses but names nothing on disk is dropped, so the root-relative
			// fallback below runs.
			if (!fileSystemPath.exists()) {
				fileSystemPath = null;
			}
		} catch (IllegalArgumentException | MalformedURLException | URISyntaxException e) {
			// ignore
		}
		if (fileSystemPath == null) {
			// The fallback keeps the path's original case and resolves it under the root, so root
			// /srv and "/x.html" give /srv/x.html.
			fileSystemPath = new File(rootDirectoryPath, urlPath.asString());
		}
		logger.info(CoreLogMarkers.FILE_RESOURCE_LOADER, "mapped URL path {} to file system path {}", urlPath.asString(), fileSystemPath);
		return new FileResourcePath(fileSystemPath, urlPath);
	}

	public LocalFileResourceLoader(final File rootDirectoryPath) throws IOException {
		// The canonical form resolves relative parts and links once, here. getCanonicalFile can
		// throw IOException, and a null root fails here with NullPointerException.
		this.rootDirectoryPath = Preconditions.checkNotNull(rootDirectoryPath).getCanonicalFile();
	}

	@Override
	public File getRootDirectoryPath() {
		return rootDirectoryPath;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
			.add("rootDirectoryPath", rootDirectoryPath)
			.toString();
	}

	@Override
	public FileResourcePath translateUrlPathToFileResourcePath(final Logger logger, final TsString urlPath) {
		return translateUrlPathToFileResourcePath(logger, rootDirectoryPath, urlPath);
	}

	@Override
	protected TsFileResource _loadFileResource(final LoadFileResourceOptions options) throws FileNotFoundException {
		// isFile is false both for missing paths and for directories, so either case throws
		// FileNotFoundException carrying the path.
		if (!options.getPath().getOriginalFileSystemPath().isFile()) {
			throw new FileNotFoundException(options.getPath().getOriginalFileSystemPath().toString());
		}
		final TsByteBuffer data = _readFile(
			options.getDefaultCharset(),
			options.getPath().getOriginalFileSystemPath()
		);
		return options.getFactory().createFileResource(
			data,
			options.getInterpreter(),
			options.getPath().getOriginalFileSystemPath().lastModified(),
			options.getPath(),
			rootDirectoryPath
		);
	}

	private final File rootDirectoryPath;

}
