/*
 * Implements a script-level move command for files and directories. `call` turns its string
 * arguments into paths and builds the move options. It points a directory destination at a child
 * named after the source, then hands off to `moveDirectory` or `moveFile`. Each helper first tries
 * one `Files.move`. If that is refused, it copies into a temporary sibling of the destination with
 * `CpFile`, moves that into place with the same options, then deletes the source.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.CopyOption;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;

// #MVFILE(SRC, DST, replace_existing=false)
final class MvFile extends TsNativeMethodTag {
	MvFile() {
		super(StlLogMarkers.MVFILE);
	}

	/**
	 * The source is deleted only after the temporary copy has been moved into place; if that move
	 * or the delete fails, the temporary directory is removed and the error is rethrown.
	 */
	public static void moveDirectory(final Path srcDirectoryPath, final Path dstDirectoryPath,
			final CopyOption[] moveOptions) throws IOException {
		try {
			Files.move(srcDirectoryPath, dstDirectoryPath, moveOptions);
		} catch (DirectoryNotEmptyException |
				AtomicMoveNotSupportedException e) {
			// Fall back to copying the source into a temporary directory and moving that into place.
			final Path tempDstDirectoryPath;
			// The temporary copy is made beside the destination in its parent, whether or not the
			// destination directory already exists.
			if (Files.isDirectory(dstDirectoryPath))
				tempDstDirectoryPath = Files.createTempDirectory(dstDirectoryPath.getParent(),
						Preconditions.checkNotNull(srcDirectoryPath.getFileName()).toString());
			else if (Files.exists(dstDirectoryPath))
				throw new TsIoException("destination exists and is not a directory");
			else
				tempDstDirectoryPath = Files.createTempDirectory(dstDirectoryPath.getParent(),
						Preconditions.checkNotNull(srcDirectoryPath.getFileName()).toString());
			// The copy gets no copy or link options, so it follows the `CpFile` defaults.
			CpFile.copyDirectory(srcDirectoryPath, tempDstDirectoryPath, new CopyOption[0], new LinkOption[0]);
			try {
				// Reuses the caller's options, so `ATOMIC_MOVE`, and `REPLACE_EXISTING` when
				// requested, also govern this final rename from the destination's parent.
				Files.move(tempDstDirectoryPath, dstDirectoryPath, moveOptions);
				FileUtils.deleteDirectory(srcDirectoryPath.toFile());
			} catch (IOException e1) {
				FileUtils.deleteDirectory(tempDstDirectoryPath.toFile());
				throw e1;
			}
		}
	}

	/**
	 * Only an `AtomicMoveNotSupportedException` triggers the copy fallback; any other failure of
	 * the first move propagates unchanged.
	 */
	public static void moveFile(final Path srcFilePath, final Path dstFilePath, final CopyOption[] moveOptions)
			throws IOException {
		try {
			Files.move(srcFilePath, dstFilePath, moveOptions);
		} catch (AtomicMoveNotSupportedException e) {
			// Fall back to copying into a temporary file beside the destination and moving that into place.
			final Path tempDstFilePath = Files.createTempFile(dstFilePath.getParent(),
					Preconditions.checkNotNull(srcFilePath.getFileName()).toString(), null);
			try {
				// `REPLACE_EXISTING` is required because `createTempFile` has already created an
				// empty file at the temporary path, which a plain copy would refuse to overwrite.
				final CopyOption[] copyOptions = {StandardCopyOption.REPLACE_EXISTING};
				CpFile.copyFile(srcFilePath, tempDstFilePath, copyOptions);
				Files.move(tempDstFilePath, dstFilePath, moveOptions);
				Files.delete(srcFilePath);
			} catch (IOException e1) {
				// Removes the temporary file so a failed fallback leaves no stray copy beside the
				// destination.
				Files.delete(tempDstFilePath);
				throw e1;
			}
		}
	}

	@SuppressWarnings("JavaDoc")
	public void call(final TsString src, final TsString dst, @KeywordOnly @Nullable final TsObject replace_existing) {
		Path srcPath = Paths.get(src.asString());
		Path dstPath = Paths.get(dst.asString());
		// `ATOMIC_MOVE` is always requested, so each move first tries a single rename before any
		// helper falls back to copying.
		List<CopyOption> moveOptionsList = Lists.newArrayList(new CopyOption[]{StandardCopyOption.ATOMIC_MOVE});
		// A null flag means the keyword was omitted; any supplied value is converted with
		// `TsBoolean`, and only a true result permits overwriting.
		if (replace_existing != null && TsBoolean.valueOf(replace_existing).asBoolean())
			moveOptionsList.add(StandardCopyOption.REPLACE_EXISTING);
		CopyOption[] moveOptions = new CopyOption[moveOptionsList.size()];
		moveOptionsList.toArray(moveOptions);
		if (Files.isDirectory(srcPath)) {
			if (Files.isDirectory(dstPath)) {
				try {
					// `toRealPath` resolves symlinks and relative segments, so `"a"` and `"./a"`
					// naming one directory are caught here.
					if (srcPath.toRealPath().equals(dstPath.toRealPath()))
						throw new TsIoException("source and destination paths are the same");
				} catch (IOException e) {
					throw TsException.wrap(e);
				}
				// A directory moved onto an existing directory goes inside it, e.g. `/x/logs` onto
				// `/y` becomes `/y/logs`.
				dstPath = Paths.get(dstPath.toString(), Preconditions.checkNotNull(srcPath.getFileName()).toString());
			} else if (Files.exists(dstPath))
				throw new TsIoException("destination path exists and is not a directory");
			try {
				moveDirectory(srcPath, dstPath, moveOptions);
			} catch (IOException e) {
				throw TsException.wrap(e);
			}
		} else if (Files.isRegularFile(srcPath)) {
			// A regular file moved onto a directory likewise lands inside it under its own name;
			// any other destination is used as given.
			if (Files.isDirectory(dstPath))
				dstPath = Paths.get(dstPath.toString(), Preconditions.checkNotNull(srcPath.getFileName()).toString());
			try {
				moveFile(srcPath, dstPath, moveOptions);
			} catch (IOException e) {
				throw TsException.wrap(e);
			}
		} else if (!Files.exists(srcPath))
			throw new TsIoException("path not exist: " + srcPath);
		else
			throw new TsIoException("unsupported file type: " + srcPath);
	}
}
