/*
 * Carries out the FileSystem operations on the local disk through java.io.File, java.nio and
 * Commons IO, rethrowing each IOException through TsException.wrap. Most operations first pass the
 * caller's path through __prefixPath, which leaves absolute paths alone and otherwise prepends the
 * interpreter's configured path prefix after evaluating it. The wildcard branch of deleteFile is
 * the exception and works relative to the process's current directory instead. Listings and stat
 * results come back as LocalDirectoryEntry objects, which read the underlying File again on every
 * getter call. close does nothing, so an instance holds no resources between calls.
 */
package com.ixrevex.sal.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsCompiledTmlString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class LocalFileSystem implements FileSystem {


    /**
     * The DirectoryEntry implementation for local file systems.
     */
    private final static class LocalDirectoryEntry implements DirectoryEntry {

        /**
         * Nothing is cached here, so each getter reflects the disk at the moment it is called, not
         * when the entry was created.
         */
        private final File localPath;

        private LocalDirectoryEntry(final File localPath) {
            this.localPath = localPath;

        }

        @Override
        public long getLastModifiedMs() {

            // java.io.File reports 0 when the file is missing or its time cannot be read.
            return localPath.lastModified();
        }

        @Override
        public String getName() {

            return localPath.getName();
        }
        @Override
        public String getPath() {

            return localPath.toString();
        }


        @Override
        public long getSize() {

            // java.io.File reports 0 for a missing file.
            return localPath.length();
        }

        @Override
        public boolean isDirectory() {

            return localPath.isDirectory();
        }

        @Override
        public boolean isFile() {

            return localPath.isFile();
        }

        @Override
        public boolean isHidden() {

            return localPath.isHidden();
        }

        @Override
        public String toString() {

            return MoreObjects.toStringHelper(this)
                .addValue(localPath)
                .toString();
        }
    }


    /**
     * There is nothing to release, but callers still open this in try-with-resources, so the
     * method must exist.
     */
    @Override
    public void close() {
    }


    @Override
    public void createDirectory(final TsInterpreter interpreter, final String path) {

        // mkdir creates only the last path element and returns false when the parent is missing or
        // the directory already exists; either case becomes a TsIoException that shows the
        // unprefixed path.
        if (!__prefixPath(interpreter, path).mkdir()) {

            throw new TsIoException("error creating directory " + path);
        }
    }

    @Override
    public void deleteDirectory(final TsInterpreter interpreter,
                                final String path,
                                final ImmutableSet<DeleteDirectoryFlag> flags) {

        final File directoryPath = __prefixPath(interpreter, path);

        // A missing path and a path naming a regular file both land here; without ERROR_NOT_EXISTS
        // the call then does nothing.
        if (!directoryPath.isDirectory()) {

            if (flags.contains(DeleteDirectoryFlag.ERROR_NOT_EXISTS)) {

                throw new TsIoException(directoryPath + " does not exist");
            }

        } else {

            // listFiles gives null on an I/O error; that is treated like an empty directory, so
            // Files.delete is tried and reports the real failure.
            final File[] subNames = directoryPath.listFiles();

            if ((subNames == null) || (subNames.length <= 0)) {

                // Empty directories are deleted directly; non-empty ones only if the
                // "force non-empty" flag was given.
                //
                try { Files.delete(directoryPath.toPath()); }
                catch (final IOException exception) { throw TsException.wrap(exception); }

            } else if (flags.contains(DeleteDirectoryFlag.ERROR_NOT_EMPTY)) {

                // ERROR_NOT_EMPTY is checked before FORCE_NOT_EMPTY, so when both are given the
                // error wins.
                throw new TsIoException(directoryPath + " is not empty");

            } else if (flags.contains(DeleteDirectoryFlag.FORCE_NOT_EMPTY)) {

                // FileUtils.deleteDirectory removes the contents recursively and then the
                // directory; with neither flag set, a non-empty directory is left in place and no
                // error is raised.
                try { FileUtils.deleteDirectory(directoryPath); }
                catch (final IOException exception) { throw TsException.wrap(exception); }
            }
        }
    }

    @Override
    public void deleteFile(final TsInterpreter interpreter,
                           final String path,
                           final ImmutableSet<DeleteFileFlag> flags) {

        try {

            if (flags.contains(DeleteFileFlag.ALLOW_WILDCARDS)) {

                // In wildcard mode the path prefix is not applied; the pattern is resolved against
                // the canonical current directory.
                final File currentDirectoryFile = (new File(".")).getCanonicalFile();

                // The glob is built from an absolute path, and backslashes are doubled so that
                // Windows separators count as literal characters rather than glob escapes, e.g.
                // C:\work plus "*.tmp" gives "glob:C:\\work\\*.tmp".
                final PathMatcher pathMatcher =
                    FileSystems.getDefault().getPathMatcher("glob:"
                                                            + (new File(currentDirectoryFile, path)).toString()
                                                                .replace("\\", "\\\\"));

                // The walk covers the whole tree below the current directory, but only visitFile
                // tests the matcher, so matching directories are never deleted.
                Files.walkFileTree(currentDirectoryFile.toPath(), new FileVisitor<Path>() {
                    @Override
                    public FileVisitResult postVisitDirectory(final Path directory, final IOException exception)
                        throws IOException {

                        return FileVisitResult.CONTINUE;
                    }
                    @Override
                    public FileVisitResult preVisitDirectory(final Path directory, final BasicFileAttributes attributes)
                        throws IOException {

                        return FileVisitResult.CONTINUE;
                    }
                    @Override
                    public FileVisitResult visitFile(final Path file, final BasicFileAttributes attributes)
                        throws IOException {

                        if (pathMatcher.matches(file)) {

                            // The result of delete is not checked, and the walk goes on either
                            // way.
                            file.toFile().delete();
                        }

                        return FileVisitResult.CONTINUE;
                    }
                    @Override
                    public FileVisitResult visitFileFailed(final Path file, final IOException exception)
                        throws IOException {

                        // An entry that cannot be read is passed over instead of ending the walk.
                        return FileVisitResult.CONTINUE;
                    }
                });

            } else {

                // Canonicalising resolves "." and ".." before the existence check.
                final File file = __prefixPath(interpreter, path).getCanonicalFile();

                if (!file.exists()) {

                    if (flags.contains(DeleteFileFlag.ERROR_NOT_EXISTS)) {

                        throw new TsIoException("file " + path + " does not exist");
                    }

                } else if (!file.delete()) {

                    // Reached when the path exists but File.delete returns false, e.g. for a
                    // non-empty directory.
                    throw new TsIoException("error deleting " + path);
                }
            }

        } catch (final IOException exception) {

            throw TsException.wrap(exception);
        }
    }

    @Override
    public boolean isFile(final TsInterpreter interpreter, final String path) {

        // Only existence is checked, so this also returns true for a directory.
        return __prefixPath(interpreter, path).exists();
    }

    @Override
    public void listDirectory(final TsInterpreter interpreter,
                              final String path,
                              final ImmutableSet<ListDirectoryFlag> flags,
                              final Set<DirectoryEntry> outDirectoryEntries) {

        // Entries are added to the caller's set in place; anything already in it stays.
        __listDirectory(__prefixPath(interpreter, path), flags, outDirectoryEntries);
    }

    @Override
    public byte[] readFile(final TsInterpreter interpreter,
                           final String path,
                           final Optional<Long> offset,
                           final Optional<Long> count) {


        try (final FileInputStream fileInputStream =
                 new FileInputStream(__prefixPath(interpreter, path))) {

            // A negative offset counts back from the end: for a 100-byte file, offset -10 sets the
            // position to 90 and the read yields the last 10 bytes.
            if (offset.isPresent()) {

                final long offsetLong = offset.get();

                if (offsetLong >= 0) {

                    // A position past the end leaves nothing to read.
                    fileInputStream.getChannel().position(offsetLong);

                } else {

                    final long fileSize = fileInputStream.getChannel().size();

                    // If the negative offset is larger than the file size, the position is
                    // negative and FileChannel.position throws IllegalArgumentException, which is
                    // not wrapped.
                    fileInputStream.getChannel().position(fileSize + offsetLong);
                }
            }

            if (count.isPresent()) {

                final long countLong = count.get();

                // A negative count fails here with IllegalArgumentException rather than a wrapped
                // IOException.
                Preconditions.checkArgument(countLong >= 0);

                // IOUtils raises an IOException if fewer than countLong bytes remain, so the count
                // must fit inside what is left after the offset.
                return IOUtils.toByteArray(fileInputStream, countLong);

            } else {

                return IOUtils.toByteArray(fileInputStream);
            }

        } catch (final IOException exception) {

            throw TsException.wrap(exception);
        }
    }

    @Override
    public Optional<DirectoryEntry> stat(final TsInterpreter interpreter, final String path) {

        final File file;

        // The canonical File is what the entry stores, so getPath on the result returns the
        // canonical path rather than the one passed in.
        try { file = __prefixPath(interpreter, path).getCanonicalFile(); }
        catch (final IOException exception) { throw TsException.wrap(exception); }

        if (file.exists()) {

            return Optional.of(new LocalDirectoryEntry(file));

        } else {

            return Optional.absent();
        }
    }

    @Override
    public void writeFile(final TsInterpreter interpreter,
                          final String path,
                          final ImmutableSet<WriteFileFlag> flags,
                          final byte[] data) {

        try {

            final File file = __prefixPath(interpreter, path).getCanonicalFile();

            final FileOutputStream fileOutputStream;

            // APPEND matters only for an existing file; a new file is created empty either way.
            if (file.exists()) {

                // Append or overwrite?
                //
                if (flags.contains(WriteFileFlag.APPEND)) {

                    fileOutputStream = new FileOutputStream(file, true);

                } else {

                    fileOutputStream = new FileOutputStream(file);
                }

            } else {

                // Create parent directories?
                //
                if (flags.contains(WriteFileFlag.CREATE_PARENT_DIRS)) {

                    // Without CREATE_PARENT_DIRS, a missing parent makes FileOutputStream fail
                    // with FileNotFoundException, which is wrapped below.
                    FileUtils.forceMkdir(file.getParentFile());
                }

                fileOutputStream = new FileOutputStream(file);
            }

            // Closing in finally releases the file handle even when the write throws.
            try { fileOutputStream.write(data); }
            finally { fileOutputStream.close(); }

        } catch (final IOException exception) {

            throw TsException.wrap(exception);
        }
    }

    /**
     * Walks the tree depth-first and adds each entry that passes the flag filters to result.
     */
    private void __listDirectory(final File directoryPath,
                                 final ImmutableSet<ListDirectoryFlag> flags,
                                 final Set<DirectoryEntry> result) {

        // list returns null when the path is not a directory or cannot be read; the listing then
        // stays empty and no error is raised.
        final String[] fileNames = directoryPath.list();

        if (fileNames == null) {

            return;
        }

        for (final String fileName : fileNames) {

            final File filePath = new File(directoryPath, fileName);

            // Skip hidden files unless asked not to.
            //
            if (!flags.contains(ListDirectoryFlag.HIDDEN_FILES) && filePath.isHidden()) {

                // A skipped hidden directory is not descended into either.
                continue;
            }

            // isDirectory is read once and reused for the DIR_ONLY filter and the recursion test.
            final boolean filePathIsDirectory = filePath.isDirectory();

            // Skip non-directories unless asked not to.
            //
            if (flags.contains(ListDirectoryFlag.DIR_ONLY) && !filePathIsDirectory) {

                continue;
            }


            // Add the DirectoryEntry object to the result set.
            //
            result.add(new LocalDirectoryEntry(filePath));


            // Recurse into directories if asked to do so.
            //
            if (flags.contains(ListDirectoryFlag.RECURSIVE) && filePathIsDirectory) {

                // The same result set and flags are passed down, so nested entries land in one
                // flat set.
                __listDirectory(filePath, flags, result);
            }
        }
    }


    /**
     * Relative paths are resolved against the configured prefix when one is set, e.g. prefix
     * "/data" and path "in/a.txt" give /data/in/a.txt.
     */
    private File __prefixPath(final TsInterpreter interpreter, final String path) {

        File file = new File(path);

        // Only prefix the given path if it isn't absolute.
        //
        if (file.isAbsolute()) {

            return file;
        }

        // Fetch the combined path prefix.
        //
        final TsCompiledTmlString pathPrefix =
            interpreter.getCurrentScopeStack().getConfigurationStack().getPathPrefix();

        // Don't prefix the given path if the path prefix is empty.
        //
        if (pathPrefix.isEmpty()) {

            // With an empty prefix a relative path is returned unchanged and resolves against the
            // process's current directory.
            return file;
        }

        // Evaluate the path prefix.
        //
        final String pathPrefixString =
            TsString.valueOf(interpreter.evalAndJoin(pathPrefix.getCode())).asString();

        // Prepend the prefix.
        //
        file = new File(pathPrefixString, file.toString());

        // Logging...
        //
        interpreter.getCurrentLogger()
            .info("prepended pathPrefix {} to file path {} to get {}", pathPrefixString, path, file);

        // The prefix is evaluated by the interpreter on every call, so its value can differ
        // between calls depending on the current scope.
        return file;
    }
}
