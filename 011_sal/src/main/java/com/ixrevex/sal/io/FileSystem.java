package com.ixrevex.sal.io;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;

import java.io.IOException;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * The file and directory operations of the SAL file actions, run either on the local disk or on a
 * server named by a connection URL. A file system is opened per action and closed after it, so
 * callers use try-with-resources.
 */
public interface FileSystem extends AutoCloseable {

    /**
     * How deleteDirectory treats a missing or non-empty directory.
     */
    enum DeleteDirectoryFlag {
        ERROR_NOT_EMPTY,
        ERROR_NOT_EXISTS,
        FORCE_NOT_EMPTY,
    }

    /**
     * How deleteFile reads its path and treats a missing file.
     */
    enum DeleteFileFlag {
        ALLOW_WILDCARDS,
        ERROR_NOT_EXISTS,
    }

    /**
     * Which entries listDirectory reports.
     */
    enum ListDirectoryFlag {
        DIR_ONLY,
        HIDDEN_FILES,
        RECURSIVE,
    }

    /**
     * How writeFile treats an existing file and missing parent directories.
     */
    enum WriteFileFlag {
        APPEND,
        CREATE_PARENT_DIRS,
    }

    /**
     * One file or directory as listDirectory and stat report it.
     */
    interface DirectoryEntry {

        long getLastModifiedMs();

        String getName();

        String getPath();

        long getSize();

        boolean isDirectory();

        boolean isFile();

        boolean isHidden();
    }

    /**
     * Opens the local file system when connectionUrl is null, otherwise the FTP server it names
     * (ftp://user:password@host[:port], with ?ftpse or ?ftpsi for explicit or implicit TLS).
     */
    static FileSystem open(@Nullable final String connectionUrl) {

        if (connectionUrl == null) {

            return new LocalFileSystem();
        }

        return FtpFileSystem.open(connectionUrl);
    }

    /**
     * Releases the connection, if any. Nothing is thrown, so callers need no catch.
     */
    @Override
    void close();

    void createDirectory(TsInterpreter interpreter, String path);

    void deleteDirectory(TsInterpreter interpreter, String path, ImmutableSet<DeleteDirectoryFlag> flags);

    void deleteFile(TsInterpreter interpreter, String path, ImmutableSet<DeleteFileFlag> flags);

    /**
     * True when something, file or directory, exists at path.
     */
    boolean isFile(TsInterpreter interpreter, String path);

    /**
     * Adds the entries under path to outDirectoryEntries.
     */
    void listDirectory(TsInterpreter interpreter,
                       String path,
                       ImmutableSet<ListDirectoryFlag> flags,
                       Set<DirectoryEntry> outDirectoryEntries);

    /**
     * Reads count bytes (or up to the end) from offset (or from the start); a negative offset counts
     * back from the end.
     */
    byte[] readFile(TsInterpreter interpreter, String path, Optional<Long> offset, Optional<Long> count)
        throws IOException;

    Optional<DirectoryEntry> stat(TsInterpreter interpreter, String path);

    void writeFile(TsInterpreter interpreter, String path, ImmutableSet<WriteFileFlag> flags, byte[] data);
}
