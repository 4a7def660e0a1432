package com.ixrevex.sal.io;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.io.TsIoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;

/**
 * Maps the FileSystem operations onto an FTP (or FTPS) session held open from open() to close().
 * Relative paths are resolved by the server against the login directory; the local path prefix
 * does not apply.
 */
final class FtpFileSystem implements FileSystem {

    /**
     * The DirectoryEntry implementation for FTP listings. Values are those of the listing line.
     */
    private final static class FtpDirectoryEntry implements DirectoryEntry {

        private final FTPFile file;

        private final String path;

        private FtpDirectoryEntry(final String path, final FTPFile file) {
            this.file = file;
            this.path = path;
        }

        @Override
        public long getLastModifiedMs() {

            // Servers that give no time in the listing report 0, as a local file does.
            final Calendar timestamp = file.getTimestamp();
            return timestamp != null ? timestamp.getTimeInMillis() : 0;
        }

        @Override
        public String getName() {

            return file.getName();
        }

        @Override
        public String getPath() {

            return path;
        }

        @Override
        public long getSize() {

            return Math.max(file.getSize(), 0);
        }

        @Override
        public boolean isDirectory() {

            return file.isDirectory();
        }

        @Override
        public boolean isFile() {

            return file.isFile();
        }

        @Override
        public boolean isHidden() {

            return file.getName().startsWith(".");
        }

        @Override
        public String toString() {

            return MoreObjects.toStringHelper(this)
                .addValue(path)
                .toString();
        }
    }


    private final FTPClient ftp;

    private FtpFileSystem(final FTPClient ftp) {
        this.ftp = ftp;
    }

    /**
     * Connects and logs in with the credentials of an ftp://user:password@host[:port][?variant]
     * URL as DirectoryActionTranslator builds it: user name and password stand in it unencoded, so
     * the host starts after the last '@'.
     */
    static FtpFileSystem open(final String connectionUrl) {

        Preconditions.checkArgument(connectionUrl.startsWith(SCHEME), "not an ftp:// connection url");

        String rest = connectionUrl.substring(SCHEME.length());

        String variant = "ftp";
        final int queryIndex = rest.lastIndexOf('?');
        if (queryIndex > rest.lastIndexOf('@')) {
            variant = rest.substring(queryIndex + 1);
            rest = rest.substring(0, queryIndex);
        }

        final int atIndex = rest.lastIndexOf('@');
        final String userInfo = atIndex >= 0 ? rest.substring(0, atIndex) : "anonymous:";
        final String hostPort = rest.substring(atIndex + 1);

        final int colonIndex = userInfo.indexOf(':');
        final String user = colonIndex >= 0 ? userInfo.substring(0, colonIndex) : userInfo;
        final String password = colonIndex >= 0 ? userInfo.substring(colonIndex + 1) : "";

        final int portIndex = hostPort.lastIndexOf(':');
        final String host = portIndex >= 0 ? hostPort.substring(0, portIndex) : hostPort;

        final FTPClient ftp;
        switch (variant) {
            case "ftp":
                ftp = new FTPClient();
                break;
            case "ftpse":
                ftp = new FTPSClient(false);
                break;
            case "ftpsi":
                ftp = new FTPSClient(true);
                break;
            default:
                // sftp runs over SSH, which the FTP client cannot speak.
                throw new TsIoException("unsupported file transfer protocol " + variant);
        }

        // The server's certificate must name the host connected to.
        if (ftp instanceof FTPSClient) {
            ((FTPSClient) ftp).setEndpointCheckingEnabled(true);
        }

        final FtpFileSystem fileSystem = new FtpFileSystem(ftp);

        try {

            if (portIndex >= 0) {
                ftp.connect(host, Integer.parseInt(hostPort.substring(portIndex + 1)));
            } else {
                ftp.connect(host);
            }

            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IOException("connecting to " + host + " failed: " + ftp.getReplyString().trim());
            }

            if (!ftp.login(user, password)) {
                throw new IOException("login of " + user + " at " + host + " failed: " + ftp.getReplyString().trim());
            }

            // The data channel is protected as well as the control channel.
            if (ftp instanceof FTPSClient) {
                ((FTPSClient) ftp).execPBSZ(0);
                ((FTPSClient) ftp).execPROT("P");
            }

            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);

            // Dot files are listed too; HIDDEN_FILES decides whether they are reported.
            ftp.setListHiddenFiles(true);

        } catch (final IOException exception) {

            fileSystem.close();
            throw new TsIoException(exception);
        }

        return fileSystem;
    }

    /**
     * Logs out and disconnects. Errors are swallowed so that they cannot hide the exception of the
     * action itself.
     */
    @Override
    public void close() {

        if (ftp.isConnected()) {

            try { ftp.logout(); }
            catch (final IOException exception) { /* ignore */ }

            try { ftp.disconnect(); }
            catch (final IOException exception) { /* ignore */ }
        }
    }

    @Override
    public void createDirectory(final TsInterpreter interpreter, final String path) {

        try {

            if (!ftp.makeDirectory(path)) {

                throw new TsIoException("error creating directory " + path);
            }

        } catch (final IOException exception) {

            throw new TsIoException(exception);
        }
    }

    @Override
    public void deleteDirectory(final TsInterpreter interpreter,
                                final String path,
                                final ImmutableSet<DeleteDirectoryFlag> flags) {

        try {

            final FTPFile directory = __stat(path);

            if ((directory == null) || !directory.isDirectory()) {

                if (flags.contains(DeleteDirectoryFlag.ERROR_NOT_EXISTS)) {

                    throw new TsIoException(path + " does not exist");
                }

            } else if (__listFiles(path).length <= 0) {

                __removeDirectory(path);

            } else if (flags.contains(DeleteDirectoryFlag.ERROR_NOT_EMPTY)) {

                // As on the local disk, ERROR_NOT_EMPTY wins over FORCE_NOT_EMPTY, and with
                // neither flag a non-empty directory is left alone.
                throw new TsIoException(path + " is not empty");

            } else if (flags.contains(DeleteDirectoryFlag.FORCE_NOT_EMPTY)) {

                __deleteTree(path);
            }

        } catch (final IOException exception) {

            throw new TsIoException(exception);
        }
    }

    @Override
    public void deleteFile(final TsInterpreter interpreter,
                           final String path,
                           final ImmutableSet<DeleteFileFlag> flags) {

        try {

            if (flags.contains(DeleteFileFlag.ALLOW_WILDCARDS)) {

                // The wildcards apply to the last path element, within its directory.
                final String parent = __parent(path);
                final PathMatcher pathMatcher = FileSystems.getDefault().getPathMatcher("glob:" + __name(path));

                for (final FTPFile file : __listFiles(parent)) {

                    if (file.isFile() && pathMatcher.matches(Paths.get(file.getName()))) {

                        // As on the local disk, files that cannot be removed are skipped.
                        ftp.deleteFile(__child(parent, file.getName()));
                    }
                }

            } else if (__stat(path) == null) {

                if (flags.contains(DeleteFileFlag.ERROR_NOT_EXISTS)) {

                    throw new TsIoException("file " + path + " does not exist");
                }

            } else if (!ftp.deleteFile(path)) {

                throw new IOException("error deleting " + path + ": " + ftp.getReplyString().trim());
            }

        } catch (final IOException exception) {

            throw new TsIoException(exception);
        }
    }

    @Override
    public boolean isFile(final TsInterpreter interpreter, final String path) {

        // True for directories as well as files, as on the local disk.
        try { return __stat(path) != null; }
        catch (final IOException exception) { throw new TsIoException(exception); }
    }

    @Override
    public void listDirectory(final TsInterpreter interpreter,
                              final String path,
                              final ImmutableSet<ListDirectoryFlag> flags,
                              final Set<DirectoryEntry> outDirectoryEntries) {

        try { __listDirectory(path, flags, outDirectoryEntries); }
        catch (final IOException exception) { throw new TsIoException(exception); }
    }

    @Override
    public byte[] readFile(final TsInterpreter interpreter,
                           final String path,
                           final Optional<Long> offset,
                           final Optional<Long> count) throws IOException {

        long start = 0;

        if (offset.isPresent()) {

            start = offset.get();

            // A negative offset counts back from the end.
            if (start < 0) {

                final FTPFile file = __stat(path);
                start += file != null ? file.getSize() : 0;
                Preconditions.checkArgument(start >= 0, "offset lies before the start of %s", path);
            }
        }

        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        ftp.setRestartOffset(start);

        if (!ftp.retrieveFile(path, outputStream)) {

            throw new IOException("error reading " + path + ": " + ftp.getReplyString().trim());
        }

        final byte[] bytes = outputStream.toByteArray();

        if (!count.isPresent()) {

            return bytes;
        }

        final long countLong = count.get();

        Preconditions.checkArgument(countLong >= 0);

        // Exactly countLong bytes are returned, as on the local disk, so a short file is an error.
        if (bytes.length < countLong) {

            throw new EOFException("fewer than " + countLong + " bytes in " + path);
        }

        return Arrays.copyOf(bytes, (int) countLong);
    }

    @Override
    public Optional<DirectoryEntry> stat(final TsInterpreter interpreter, final String path) {

        try {

            final FTPFile file = __stat(path);

            return file != null ? Optional.<DirectoryEntry>of(new FtpDirectoryEntry(path, file))
                                : Optional.<DirectoryEntry>absent();

        } catch (final IOException exception) {

            throw new TsIoException(exception);
        }
    }

    @Override
    public void writeFile(final TsInterpreter interpreter,
                          final String path,
                          final ImmutableSet<WriteFileFlag> flags,
                          final byte[] data) {

        try {

            if (flags.contains(WriteFileFlag.CREATE_PARENT_DIRS)) {

                // Each ancestor is made in turn; those that exist already make makeDirectory fail,
                // which is ignored.
                final String parent = __parent(path);
                for (int index = parent.indexOf('/', 1); index >= 0; index = parent.indexOf('/', index + 1)) {

                    ftp.makeDirectory(parent.substring(0, index));
                }
                if (!parent.isEmpty()) {

                    ftp.makeDirectory(parent);
                }
            }

            final boolean written =
                flags.contains(WriteFileFlag.APPEND) ? ftp.appendFile(path, new ByteArrayInputStream(data))
                                                     : ftp.storeFile(path, new ByteArrayInputStream(data));

            if (!written) {

                throw new TsIoException("error writing " + path + ": " + ftp.getReplyString().trim());
            }

        } catch (final IOException exception) {

            throw new TsIoException(exception);
        }
    }

    private void __deleteTree(final String path) throws IOException {

        for (final FTPFile file : __listFiles(path)) {

            final String childPath = __child(path, file.getName());

            if (file.isDirectory()) {

                __deleteTree(childPath);

            } else if (!ftp.deleteFile(childPath)) {

                throw new IOException("error deleting " + childPath + ": " + ftp.getReplyString().trim());
            }
        }

        __removeDirectory(path);
    }

    private void __listDirectory(final String path,
                                 final ImmutableSet<ListDirectoryFlag> flags,
                                 final Set<DirectoryEntry> result) throws IOException {

        for (final FTPFile file : __listFiles(path)) {

            final FtpDirectoryEntry entry = new FtpDirectoryEntry(__child(path, file.getName()), file);

            if (!flags.contains(ListDirectoryFlag.HIDDEN_FILES) && entry.isHidden()) {

                continue;
            }

            if (flags.contains(ListDirectoryFlag.DIR_ONLY) && !file.isDirectory()) {

                continue;
            }

            result.add(entry);

            if (flags.contains(ListDirectoryFlag.RECURSIVE) && file.isDirectory()) {

                __listDirectory(entry.getPath(), flags, result);
            }
        }
    }

    /**
     * Lists the entries of a directory without "." and ".."; the login directory when path is empty.
     */
    private FTPFile[] __listFiles(final String path) throws IOException {

        return Arrays.stream(ftp.listFiles(path.isEmpty() ? null : path))
            .filter(file -> (file != null) && !file.getName().equals(".") && !file.getName().equals(".."))
            .toArray(FTPFile[]::new);
    }

    private void __removeDirectory(final String path) throws IOException {

        if (!ftp.removeDirectory(path)) {

            throw new IOException("error deleting directory " + path + ": " + ftp.getReplyString().trim());
        }
    }

    /**
     * Finds path in the listing of its parent; null when it does not exist.
     */
    @Nullable
    private FTPFile __stat(final String path) throws IOException {

        final String name = __name(path);

        for (final FTPFile file : __listFiles(__parent(path))) {

            if (file.getName().equals(name)) {

                return file;
            }
        }

        return null;
    }

    private static String __child(final String directory, final String name) {

        return directory.isEmpty() ? name : directory.endsWith("/") ? directory + name : directory + "/" + name;
    }

    private static String __name(final String path) {

        final String trimmed = __trimTrailingSlashes(path);
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    private static String __parent(final String path) {

        final String trimmed = __trimTrailingSlashes(path);
        final int slashIndex = trimmed.lastIndexOf('/');
        return slashIndex < 0 ? "" : slashIndex == 0 ? "/" : trimmed.substring(0, slashIndex);
    }

    private static String __trimTrailingSlashes(final String path) {

        String trimmed = path;
        while ((trimmed.length() > 1) && trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    private static final String SCHEME = "ftp://";
}
