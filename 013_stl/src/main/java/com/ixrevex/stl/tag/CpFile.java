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
import java.nio.file.CopyOption;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.annotation.Nullable;

/**
 * Implementation of @CPFILE tag.
 */
final class CpFile extends TsNativeMethodTag {
    /**
     * Constructs an instance of @CPFILE tag.
     */
    CpFile() {
        super(StlLogMarkers.CPFILE);
    }

    /**
     * Recursively copies directory contents into another directory.
     *
     * @param srcDirectoryPath the path to directory to be copied
     * @param dstDirectoryPath the path to destination directory
     * @param copyOptions file copy options
     * @param linkOptions path linkage options
     * @throws IOException if some I/O errors occure
     */
    public static void copyDirectory(final Path srcDirectoryPath,
                              final Path dstDirectoryPath,
                              final CopyOption[] copyOptions,
                              final LinkOption[] linkOptions) throws IOException {

        // Creates missing destination directories, parents included, but refuses an existing
        // non-directory.
        if (!Files.isDirectory(dstDirectoryPath, linkOptions)) {
            if (Files.exists(dstDirectoryPath, linkOptions)) {
                throw new TsIoException("destination path exists and is not a directory");
            }
            try {
                Files.createDirectories(dstDirectoryPath);
            } catch (IOException e) {
                throw TsException.wrap(e);
            }
        }

        // the directory stream will be closed automatically
        try(DirectoryStream<Path> srcDirectoryStream = Files.newDirectoryStream(srcDirectoryPath)) {
            for (final Path srcPath : srcDirectoryStream) {
                // Each entry keeps its own file name under the destination; getFileName is
                // non-null for directory stream entries.
                final Path dstPath = Paths.get(
                        dstDirectoryPath.toString(), Preconditions.checkNotNull(srcPath.getFileName()).toString());

                if (Files.isDirectory(srcPath, linkOptions)) {
                    // Recurses with the same options, so link handling applies at every depth.
                    copyDirectory(srcPath, dstPath, copyOptions, linkOptions);
                }
                else {
                    copyFile(srcPath, dstPath, copyOptions);
                }
            }
        }
    }

    /**
     * Copies an existing file to the destination path.
     *
     * @param srcFilePath the path to file to be copied
     * @param dstFilePath the destination path
     * @param copyOptions file copy options
     * @throws IOException if some I/O errors occure
     */
    public static void copyFile(final Path srcFilePath, final Path dstFilePath, final CopyOption[] copyOptions) throws IOException {
        // An existing destination file causes a failure unless REPLACE_EXISTING is among the
        // options.
        Files.copy(srcFilePath, dstFilePath, copyOptions);
    }

    public void call(final TsString src,
                     final TsString dst,
                     @KeywordOnly @Nullable final TsObject copy_attributes,
                     @KeywordOnly @Nullable final TsObject nofollow_links,
                     @KeywordOnly @Nullable final TsObject replace_existing) {

        final Path srcPath = Paths.get(src.asString());
        Path dstPath = Paths.get(dst.asString());

        final java.util.List<CopyOption> copyOptionsList = Lists.newArrayList();

        // Each keyword is optional; when it is absent or false the matching option is left out.
        if (copy_attributes != null && TsBoolean.valueOf(copy_attributes).asBoolean()) {
            copyOptionsList.add(StandardCopyOption.COPY_ATTRIBUTES);
        }

        final LinkOption[] linkOptions;

        if (nofollow_links != null && TsBoolean.valueOf(nofollow_links).asBoolean()) {
            // NOFOLLOW_LINKS is both a copy option and a link option for the directory checks, so
            // symlinks are neither followed in tests nor in copies.
            copyOptionsList.add(LinkOption.NOFOLLOW_LINKS);
            linkOptions = new LinkOption[] {LinkOption.NOFOLLOW_LINKS};
        }
        else {
            linkOptions = new LinkOption[0];
        }

        if (replace_existing != null && TsBoolean.valueOf(replace_existing).asBoolean()) {
            copyOptionsList.add(StandardCopyOption.REPLACE_EXISTING);
        }

        final CopyOption[] copyOptions = new CopyOption[copyOptionsList.size()];

        copyOptionsList.toArray(copyOptions);

        // check if src data is stored into directory
        if (Files.isDirectory(srcPath, linkOptions)) {
            // check if destination path exists and is a directory
            if (Files.isDirectory(dstPath, linkOptions)) {
                // check if both source and destination data referes to the same directory by its canonical path
                try {
                    // Copying a directory onto itself or into one of its subdirectories would
                    // recurse into its own output, so such real paths are refused.
                    if (dstPath.toRealPath().startsWith(srcPath.toRealPath())) {
                        throw new TsIoException("destination path is the source directory or inside it");
                    }
                } catch (IOException e) {
                    throw TsException.wrap(e);
                }

                // Like cp, an existing destination directory receives the source directory as a
                // child named after it; for example /a/src to /b gives /b/src.
                dstPath = Paths.get(
                        dstPath.toString(),
                        Preconditions.checkNotNull(srcPath.getFileName()).toString()
                );
            }
            else if (Files.exists(dstPath)) {
                throw new TsIoException("destination path exists and is not a directory");
            }

            try {
                copyDirectory(srcPath, dstPath, copyOptions, linkOptions);
            } catch (IOException e) {
                throw TsException.wrap(e);
            }
        }
        // check if src data is stored into single regular file
        else if (Files.isRegularFile(srcPath, linkOptions)) {
            // check if dst data is stored into directory
            if (Files.isDirectory(dstPath, linkOptions)) {
                // A file copied into a directory keeps its name.
                dstPath = Paths.get(
                        dstPath.toString(),
                        Preconditions.checkNotNull(srcPath.getFileName()).toString()
                );
            }

            try {
                copyFile(srcPath, dstPath, copyOptions);
            } catch (IOException e) {
                throw TsException.wrap(e);
            }
        }
        else if (!Files.exists(srcPath, linkOptions)) {
            throw new TsIoException("path not exist: " + srcPath);
        }
        else {
            throw new TsIoException("unsupported file type: " + srcPath);
        }
    }
}
