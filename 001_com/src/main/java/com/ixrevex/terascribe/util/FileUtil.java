package com.ixrevex.terascribe.util;

import java.io.File;
import java.nio.file.Path;

/**
 * Paths of project members, kept in the project file relative to the project's folder.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * The path of file relative to dir (e.g. "pages/a.taf" or "../lib/b.tcf"); the absolute path
	 * when the two have no common root.
	 */
	public static String getRelativePathToDir(final File file, final File dir) {
		final Path path = file.getAbsoluteFile().toPath().normalize();
		if (dir == null) {
			return path.toString();
		}
		final Path base = dir.getAbsoluteFile().toPath().normalize();
		try {
			return base.relativize(path).toString();
		} catch (IllegalArgumentException e) {
			return path.toString();
		}
	}

	/**
	 * The full path of a path relative to dir; an absolute path is returned as it is (normalized).
	 */
	public static String getFullPathFromRelativeToDir(final String relativePath, final String dir) {
		final File rel = new File(relativePath);
		final File full = (rel.isAbsolute() || dir == null) ? rel : new File(dir, relativePath);
		return full.getAbsoluteFile().toPath().normalize().toString();
	}
}
