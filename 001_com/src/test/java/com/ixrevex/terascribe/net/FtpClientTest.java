package com.ixrevex.terascribe.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 40: publishing a project's files to an FTP site and importing them back. */
class FtpClientTest {

	@TempDir
	Path site;

	@TempDir
	Path local;

	private FtpServer server;
	private FtpClient client;

	@BeforeEach
	void startServer() throws Exception {
		final FtpServerFactory serverFactory = new FtpServerFactory();
		final ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		final BaseUser user = new BaseUser();
		user.setName("ide");
		user.setPassword("secret");
		user.setHomeDirectory(site.toString());
		user.setAuthorities(List.of(new WritePermission()));
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		client = new FtpClient("ide", "secret", "127.0.0.1", String.valueOf(serverFactory.getListener("default").getPort()));
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	@Test
	void folderUploadedAndDownloadedAgain() throws Exception {
		final Path pages = Files.createDirectories(local.resolve("up").resolve("pages"));
		Files.writeString(pages.resolve("a.tml"), "<@VAR x>");
		client.putFiles(pages.toString(), "/pages");
		assertEquals("<@VAR x>", Files.readString(site.resolve("pages").resolve("a.tml")));

		final Path down = Files.createDirectories(local.resolve("down"));
		client.getFiles(down.toString(), "/pages");
		assertEquals("<@VAR x>", Files.readString(down.resolve("a.tml")));
	}
}
