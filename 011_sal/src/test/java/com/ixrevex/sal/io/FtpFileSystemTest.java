package com.ixrevex.sal.io;

import static com.ixrevex.sal.SalTestFramework.page;
import static com.ixrevex.sal.io.LocalFileSystemTest.bytes;
import static com.ixrevex.sal.io.LocalFileSystemTest.list;
import static com.ixrevex.sal.io.LocalFileSystemTest.string;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.io.TsIoException;
import com.ixrevex.sal.io.FileSystem.DeleteDirectoryFlag;
import com.ixrevex.sal.io.FileSystem.DeleteFileFlag;
import com.ixrevex.sal.io.FileSystem.ListDirectoryFlag;
import com.ixrevex.sal.io.FileSystem.WriteFileFlag;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FTP file system against an in-process FTP server on 127.0.0.1. The password holds '@' and
 * ':', which the connection URL carries unencoded.
 */
class FtpFileSystemTest {

    @TempDir
    Path home;

    @TempDir
    Path keys;

    private FtpServer server;

    private String url;

    @BeforeEach
    void startServer() throws Exception {
        final FtpServerFactory serverFactory = new FtpServerFactory();
        final ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        // FTPS by AUTH TLS, with a certificate that names another host than 127.0.0.1.
        final Path keyStore = keys.resolve("server.p12");
        assertEquals(0, new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
            "-keyalg", "RSA", "-dname", "CN=other.example", "-keystore", keyStore.toString(), "-storepass", "secret").start().waitFor());
        final SslConfigurationFactory sslConfigurationFactory = new SslConfigurationFactory();
        sslConfigurationFactory.setKeystoreFile(keyStore.toFile());
        sslConfigurationFactory.setKeystorePassword("secret");
        listenerFactory.setSslConfiguration(sslConfigurationFactory.createSslConfiguration());
        serverFactory.addListener("default", listenerFactory.createListener());
        final BaseUser user = new BaseUser();
        user.setName("sal");
        user.setPassword("p@ss:word");
        user.setHomeDirectory(home.toString());
        user.setAuthorities(ImmutableList.of(new WritePermission()));
        serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        serverFactory.getUserManager().save(user);
        server = serverFactory.createServer();
        server.start();
        url = "ftp://sal:p@ss:word@127.0.0.1:" + serverFactory.getListener("default").getPort();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void writesReadsListsAndDeletes() throws Exception {
        try (FileSystem fileSystem = FileSystem.open(url)) {
            fileSystem.writeFile(null, "a/b/data.txt", ImmutableSet.of(WriteFileFlag.CREATE_PARENT_DIRS), bytes("0123"));
            fileSystem.writeFile(null, "a/b/data.txt", ImmutableSet.of(WriteFileFlag.APPEND), bytes("4567"));
            fileSystem.writeFile(null, "a/x.tmp", ImmutableSet.of(), bytes("x"));
            fileSystem.writeFile(null, "a/.hidden", ImmutableSet.of(), bytes("h"));

            assertEquals("01234567", Files.readString(home.resolve("a/b/data.txt")));
            assertEquals("234", string(fileSystem.readFile(null, "a/b/data.txt", Optional.of(2L), Optional.of(3L))));
            assertEquals("67", string(fileSystem.readFile(null, "a/b/data.txt", Optional.of(-2L), Optional.absent())));
            assertThrows(IOException.class,
                () -> fileSystem.readFile(null, "a/b/data.txt", Optional.of(6L), Optional.of(5L)));
            assertEquals(8, fileSystem.stat(null, "a/b/data.txt").get().getSize());
            assertTrue(fileSystem.stat(null, "a/b").get().isDirectory());
            assertFalse(fileSystem.isFile(null, "a/none"));

            assertEquals(ImmutableSet.of("b", "x.tmp"), list(fileSystem, "a"));
            assertEquals(ImmutableSet.of("b", "data.txt", "x.tmp", ".hidden"),
                list(fileSystem, "a", ListDirectoryFlag.RECURSIVE, ListDirectoryFlag.HIDDEN_FILES));
            assertEquals(ImmutableSet.of("b"), list(fileSystem, "a", ListDirectoryFlag.DIR_ONLY));

            fileSystem.deleteFile(null, "a/*.tmp", ImmutableSet.of(DeleteFileFlag.ALLOW_WILDCARDS));
            assertFalse(Files.exists(home.resolve("a/x.tmp")));
            assertThrows(TsIoException.class,
                () -> fileSystem.deleteFile(null, "a/x.tmp", ImmutableSet.of(DeleteFileFlag.ERROR_NOT_EXISTS)));

            assertThrows(TsIoException.class,
                () -> fileSystem.deleteDirectory(null, "a", ImmutableSet.of(DeleteDirectoryFlag.ERROR_NOT_EMPTY)));
            fileSystem.deleteDirectory(null, "a", ImmutableSet.of(DeleteDirectoryFlag.FORCE_NOT_EMPTY));
            assertFalse(Files.exists(home.resolve("a")));

            fileSystem.createDirectory(null, "c");
            assertThrows(TsIoException.class, () -> fileSystem.createDirectory(null, "c"));
            // The server refuses to delete a directory as a file.
            assertThrows(TsIoException.class, () -> fileSystem.deleteFile(null, "c", ImmutableSet.of()));
        }
    }

    @Test
    void fileActionsOfAPageReachTheServer() throws Exception {
        assertEquals("hello", page("<@SAL:WRITEFILEACTION NAME=\"d/p.txt\" DATA=\"hello\" CREATEPARENTDIRS=\"true\" CONNECTION_URL=\"" + url
                + "\"><@SAL:READFILEACTION NAME=\"d/p.txt\" CONNECTION_URL=\"" + url + "\">"));
        assertEquals("hello", Files.readString(home.resolve("d/p.txt")));
    }

    @Test
    void refusesWrongPasswordsAndSftp() {
        assertThrows(TsIoException.class, () -> FileSystem.open(url.replace("p@ss:word", "wrong")));
        assertThrows(TsIoException.class, () -> FileSystem.open(url + "?sftp"));
    }

    @Test
    void ftpsRefusesACertificateForAnotherHost() {
        assertThrows(TsIoException.class, () -> FileSystem.open(url + "?ftpse"));
    }
}
