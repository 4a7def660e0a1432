/*
 * Exercises the local file system returned by FileSystem.open(null) inside a JUnit temporary
 * directory. It covers writing, appending and reading byte ranges, stat, listing under each flag,
 * and deleting directories under each flag combination. Each test opens the file system in
 * try-with-resources, so it is closed even when an assertion fails. Every call passes null as its
 * first argument. A shared helper reduces listed entries to a sorted set of names, and two others
 * convert between strings and UTF-8 bytes.
 */
package com.ixrevex.sal.io;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.sal.io.FileSystem.DeleteDirectoryFlag;
import com.ixrevex.sal.io.FileSystem.DirectoryEntry;
import com.ixrevex.sal.io.FileSystem.ListDirectoryFlag;
import com.ixrevex.sal.io.FileSystem.WriteFileFlag;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The local file system as FileSystem.open(null) hands it out. Paths are absolute, so no
 * interpreter (path prefix) is needed; errors that go through TsException.wrap need one and are
 * left to tests that run an interpreter.
 */
class LocalFileSystemTest {

    /**
     * JUnit injects a fresh directory for each test and removes it afterwards, so tests never see
     * each other's files.
     */
    @TempDir
    Path dir;

    @Test
    void writesAppendsAndReadsByteRanges() throws Exception {
        try (FileSystem fileSystem = FileSystem.open(null)) {
            final String file = dir.resolve("a/b/data.txt").toString();
            // CREATE_PARENT_DIRS is needed because neither a nor a/b exists yet under the
            // temporary directory.
            fileSystem.writeFile(null, file, ImmutableSet.of(WriteFileFlag.CREATE_PARENT_DIRS), bytes("0123"));
            // APPEND keeps the first four bytes, so the file now holds 01234567, eight bytes in
            // all.
            fileSystem.writeFile(null, file, ImmutableSet.of(WriteFileFlag.APPEND), bytes("4567"));

            // Offset 2 with length 3 reads bytes 2, 3 and 4 of 01234567, which gives 234.
            assertEquals("234", string(fileSystem.readFile(null, file, Optional.of(2L), Optional.of(3L))));
            // A negative offset counts back from the end: -2 on an 8-byte file starts at index 6,
            // and an absent length reads to the end, which gives 67.
            assertEquals("67", string(fileSystem.readFile(null, file, Optional.of(-2L), Optional.absent())));
            assertEquals(8, fileSystem.stat(null, file).get().getSize());
            // stat reports a missing path as an absent Optional rather than throwing.
            assertFalse(fileSystem.stat(null, dir.resolve("none").toString()).isPresent());

            // With no flags the write replaces the content, so the next read sees only the three
            // new bytes and nothing of the old eight.
            fileSystem.writeFile(null, file, ImmutableSet.of(), bytes("new"));
            assertEquals("new", string(fileSystem.readFile(null, file, Optional.absent(), Optional.absent())));
        }
    }

    @Test
    void listsWithFlags() throws Exception {
        // This builds a subdirectory holding a file, a plain top-level file and a dot file, so
        // each listing flag changes what comes back.
        Files.createDirectories(dir.resolve("sub"));
        Files.write(dir.resolve("sub/x.txt"), bytes("x"));
        Files.write(dir.resolve("y.txt"), bytes("y"));
        Files.write(dir.resolve(".hidden"), bytes("h"));

        try (FileSystem fileSystem = FileSystem.open(null)) {
            // Without flags the listing does not recurse and skips the dot file, so neither x.txt
            // nor .hidden appears.
            assertEquals(ImmutableSet.of("sub", "y.txt"), list(fileSystem, dir.toString()));
            assertEquals(ImmutableSet.of("sub", "x.txt", "y.txt", ".hidden"),
                list(fileSystem, dir.toString(), ListDirectoryFlag.RECURSIVE, ListDirectoryFlag.HIDDEN_FILES));
            // DIR_ONLY keeps only directories, even while recursing.
            assertEquals(ImmutableSet.of("sub"),
                list(fileSystem, dir.toString(), ListDirectoryFlag.RECURSIVE, ListDirectoryFlag.DIR_ONLY));
        }
    }

    @Test
    void deletesDirectoriesByTheirFlags() throws Exception {
        final Path sub = Files.createDirectories(dir.resolve("sub"));
        Files.write(sub.resolve("x.txt"), bytes("x"));

        try (FileSystem fileSystem = FileSystem.open(null)) {
            // With ERROR_NOT_EMPTY present, the non-empty directory causes a TsException even
            // though FORCE_NOT_EMPTY is passed too.
            assertThrows(TsException.class, () -> fileSystem.deleteDirectory(null, sub.toString(),
                ImmutableSet.of(DeleteDirectoryFlag.ERROR_NOT_EMPTY, DeleteDirectoryFlag.FORCE_NOT_EMPTY)));
            // With no flags, a non-empty directory is left in place without any exception.
            fileSystem.deleteDirectory(null, sub.toString(), ImmutableSet.of());
            assertTrue(Files.exists(sub));
            // deleteFile refuses a path that names a directory.
            assertThrows(TsException.class, () -> fileSystem.deleteFile(null, sub.toString(), ImmutableSet.of()));
            // FORCE_NOT_EMPTY removes the directory together with the x.txt inside it.
            fileSystem.deleteDirectory(null, sub.toString(), ImmutableSet.of(DeleteDirectoryFlag.FORCE_NOT_EMPTY));
            assertFalse(Files.exists(sub));
            // ERROR_NOT_EXISTS turns the now missing directory into an error.
            assertThrows(TsException.class, () -> fileSystem.deleteDirectory(null, sub.toString(),
                ImmutableSet.of(DeleteDirectoryFlag.ERROR_NOT_EXISTS)));
            // createDirectory does not make parents, so creating a/b fails while a does not exist.
            assertThrows(TsException.class, () -> fileSystem.createDirectory(null, dir.resolve("a/b").toString()));
        }
    }

    /**
     * Entries are collected in a TreeSet ordered by full path, which also drops entries with equal
     * paths; only each entry's name is then kept. Because only names are compared, equal names in
     * different directories collapse into one.
     */
    static Set<String> list(final FileSystem fileSystem, final String path, final ListDirectoryFlag... flags) {
        final Set<DirectoryEntry> entries = new TreeSet<>((left, right) -> left.getPath().compareTo(right.getPath()));
        fileSystem.listDirectory(null, path, ImmutableSet.copyOf(flags), entries);
        final Set<String> names = new TreeSet<>();
        entries.forEach(entry -> names.add(entry.getName()));
        return names;
    }

    /**
     * UTF-8 is used on both sides, so the byte counts asserted above match the characters of these
     * ASCII strings.
     */
    static byte[] bytes(final String text) {
        return text.getBytes(UTF_8);
    }

    static String string(final byte[] bytes) {
        return new String(bytes, UTF_8);
    }
}
