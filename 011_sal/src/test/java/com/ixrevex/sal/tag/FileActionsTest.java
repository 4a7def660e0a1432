/*
 * Runs TML pages through SalTestFramework.page and checks what the SAL file and directory action
 * tags do on disk and in the page output. Paths come from a JUnit temporary directory, except in
 * the wildcard test. That test needs a directory under the working directory and removes it
 * itself. Output is flattened by cells so that table rows can be compared as plain text.
 */
package com.ixrevex.sal.tag;

import static com.ixrevex.sal.SalTestFramework.page;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file and directory actions as a TML page uses them, on the local disk.
 */
class FileActionsTest {

    @TempDir
    Path dir;

    @Test
    void writeReadStatAndList() throws Exception {
        final String d = dir.toString();
        // The page writes ten bytes and appends two, so the file holds 12, then creates c. It then
        // reads, stats and lists; the # separators split the four outputs for the asserts below.
        final String output = page("<@SAL:WRITEFILEACTION NAME=\"" + d + "/a/b.txt\" DATA=\"0123456789\" CREATEPARENTDIRS=\"true\">"
                + "<@SAL:WRITEFILEACTION NAME=\"" + d + "/a/b.txt\" DATA=\"ab\" FILEEXISTSRULE=\"Append\">"
                + "<@SAL:CREATEDIRECTORYACTION PATH=\"" + d + "/c\">"
                + "<@SAL:READFILEACTION NAME=\"" + d + "/a/b.txt\" RANGE=\"x2.3\">"
                + "#<@SAL:READFILEACTION NAME=\"" + d + "/a/b.txt\" RANGE=\"x$.10\">"
                + "#<@SAL:STATFILEACTION NAME=\"" + d + "/a/b.txt\">"
                + "#<@SAL:LISTDIRECTORYACTION PATH=\"" + d + "\" RECURSIVELY=\"true\">");
        // Replacing the temporary path with D makes the expected strings independent of where
        // JUnit put the directory.
        final String[] parts = cells(output).replace(d, "D").split("#");
        // RANGE x2.3 yields three bytes starting at offset 2 of 0123456789ab.
        assertEquals("234", parts[0]);
        // The second read yields ab, the two bytes appended after the first ten.
        assertEquals("ab", parts[1]);
        // The stat row begins with the path, an F cell and the size 12; the later cells are not
        // checked.
        assertTrue(parts[2].startsWith("|D/a/b.txt|F|12|"), parts[2]);
        // The recursive listing shows both directories and the file, in path order.
        assertEquals("|D/a|D/a/b.txt|D/c", parts[3]);
    }

    @Test
    void deleteWithWildcardsAndFlags() throws Exception {
        // Wildcard patterns are resolved against the working directory.
        final Path relativeDir = Files.createTempDirectory(Paths.get(""), "sal-wildcards");
        try {
            Files.writeString(relativeDir.resolve("a.tmp"), "a");
            Files.writeString(relativeDir.resolve("b.txt"), "b");
            Files.createDirectories(dir.resolve("full/sub"));
            // The wildcard removes a.tmp only, and FORCENOTEMPTY lets the directory delete remove
            // full even though it still holds sub.
            page("<@SAL:DELETEFILEACTION NAME=\"" + relativeDir + "/*.tmp\" ALLOWWILDCARDS=\"true\">"
                    + "<@SAL:DELETEDIRECTORYACTION PATH=\"" + dir.resolve("full") + "\" FORCENOTEMPTY=\"true\">");
            assertEquals(List.of("b.txt"), Arrays.asList(relativeDir.toFile().list()));
            assertTrue(Files.notExists(dir.resolve("full")));
        } finally {
            // Cleanup is manual because this directory is not under the JUnit temporary directory.
            FileUtils.deleteDirectory(relativeDir.toFile());
        }
    }

    @Test
    void refusedWritesAndMissingFilesEndThePage() throws Exception {
        Files.writeString(dir.resolve("x.txt"), "x");
        // The Error rule makes a write to an existing file fail the whole page, and the last
        // assertion confirms the file kept its content.
        assertThrows(RuntimeException.class,
            () -> page("<@SAL:WRITEFILEACTION NAME=\"" + dir.resolve("x.txt") + "\" DATA=\"y\" FILEEXISTSRULE=\"Error\">"));
        // Reading a missing file ends the page with an exception, with no flag needed.
        assertThrows(RuntimeException.class, () -> page("<@SAL:READFILEACTION NAME=\"" + dir.resolve("none.txt") + "\">"));
        // ERRORNOTEXISTS makes deleting a missing file fail the page.
        assertThrows(RuntimeException.class,
            () -> page("<@SAL:DELETEFILEACTION NAME=\"" + dir.resolve("none.txt") + "\" ERRORNOTEXISTS=\"true\">"));
        assertEquals("x", Files.readString(dir.resolve("x.txt")));
    }

    @Test
    void directoryChangesAreRefusedWhileTheFileWriteSwitchIsOff() throws Exception {
        Files.createDirectories(dir.resolve("full/sub"));
        // The switch set by this page stays in effect for later pages, which is why the finally
        // block turns it back on for the tests that follow.
        page("<@ASSIGNCONFIGVAR NAME=\"domain$fileWriteSwitch\" VALUE=\"false\">");
        try {
            for (final String tag : List.of("<@SAL:DELETEDIRECTORYACTION PATH=\"" + dir.resolve("full") + "\" FORCENOTEMPTY=\"true\">",
                    "<@SAL:CREATEDIRECTORYACTION PATH=\"" + dir.resolve("new") + "\">")) {
                // The switch is not enforced for callers under JUnit, so the page runs on a thread of its own.
                final FutureTask<String> run = new FutureTask<>(() -> page(tag));
                new Thread(run).start();
                // The page's failure reaches the test as an ExecutionException from get, and get
                // also waits for the thread to finish before the next tag or the checks below.
                assertThrows(ExecutionException.class, run::get, tag);
            }
        } finally {
            page("<@ASSIGNCONFIGVAR NAME=\"domain$fileWriteSwitch\" VALUE=\"true\">");
        }
        // Both directory changes were refused: full/sub survives and new was never created.
        assertTrue(Files.isDirectory(dir.resolve("full/sub")));
        assertTrue(Files.notExists(dir.resolve("new")));
    }

    /**
     * The text of a page's output, with each table cell set off by "|".
     */
    static String cells(final String html) {
        // Each opening td tag, with any attributes, becomes a bar, and every remaining tag is then
        // stripped, leaving the cell texts in order.
        return html.replaceAll("<td[^>]*>", "|").replaceAll("<[^>]+>", "");
    }
}
