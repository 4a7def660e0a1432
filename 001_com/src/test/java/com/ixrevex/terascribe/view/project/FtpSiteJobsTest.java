/*
 * Runs Apache FtpServer in process before each test, with one user whose home is the site
 * temporary directory. After each test it stops the server and removes any project view from the
 * workspace. The main test writes and opens a project, then drives the project tree popup to add a
 * site, upload the project's files and download a file back, checking files on both sides and the
 * project saved on disk. The other two tests open NetworkFileChooser on an FtpClient and check its
 * table selection and its relisted root folders. popup carries the right-click, and outcome
 * catches the message a transfer ends with.
 */
package com.ixrevex.terascribe.view.project;

import static com.ixrevex.terascribe.IdeTestFramework.answer;
import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.abort;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.model.project.Project;
import com.ixrevex.terascribe.model.project.ProjectFileTreeNode;
import com.ixrevex.terascribe.model.project.ProjectFilesFolderTreeNode;
import com.ixrevex.terascribe.model.project.ProjectSiteTreeNode;
import com.ixrevex.terascribe.model.project.ProjectTreeModel;
import com.ixrevex.terascribe.model.project.ProjectTreeNode;
import com.ixrevex.terascribe.net.FtpClient;
import com.ixrevex.terascribe.net.NetworkFileChooser;
import com.ixrevex.terascribe.net.NetworkFileObject;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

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

/**
 * Job 40 from the main window (needs a display): a site added to an open project through the
 * project tree's popup, the project's files deployed to it and a file published there downloaded
 * back into the project; and a file of the site chosen in the FTP file chooser's table. The site has no port (the tree hands the transfer tasks none, so they use
 * 21), hence the in-process FTP server listens on 127.0.0.1:21; the test is skipped where that port
 * cannot be bound.
 */
class FtpSiteJobsTest extends AbstractFrameTest {

	/**
	 * The directory the FTP user sees as its root; files put here appear on the server.
	 */
	@TempDir
	Path site;

	/**
	 * Holds the local project and the download target.
	 */
	@TempDir
	Path dir;

	private FtpServer server;

	@BeforeEach
	void startServer() throws Exception {
		final FtpServerFactory serverFactory = new FtpServerFactory();
		final ListenerFactory listenerFactory = new ListenerFactory();
		// Listens on loopback only.
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(21);
		serverFactory.addListener("default", listenerFactory.createListener());
		final BaseUser user = new BaseUser();
		user.setName("ide");
		user.setPassword("secret");
		user.setHomeDirectory(site.toString());
		// Without write permission the upload could not create files under the home directory.
		user.setAuthorities(List.of(new WritePermission()));
		// A properties user manager holds the one test user saved into it on the next line.
		serverFactory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		try {
			server.start();
		} catch (final Exception e) {
			// abort ends the test as skipped, not failed, when port 21 cannot be bound.
			abort("no FTP server on 127.0.0.1:21: " + e.getMessage());
		}
	}

	@AfterEach
	void stopServer() throws Exception {
		server.stop();
		edt(() -> {
			// Removing the project view means the next test starts with no project open.
			frame.getWorkSpace().removeProjectView();
			return null;
		});
	}

	/** Right-clicks the node's row and chooses the popup item with the command, later (it may open a modal dialog). */
	private static Future<Void> popup(final ProjectTree tree, final Function<ProjectTreeModel, ProjectTreeNode> node,
			final String command) throws Exception {
		final JMenuItem item = edt(() -> {
			// The caller picks the node from the tree's model. Its path is scrolled into view and
			// selected, so getPathBounds gives the row's on-screen rectangle.
			final TreePath path = node.apply((ProjectTreeModel) tree.getModel()).getTreePathToRoot();
			tree.scrollPathToVisible(path);
			tree.setSelectionPath(path);
			final Rectangle row = tree.getPathBounds(path);
			// A button-3 press inside the row, with the popup-trigger flag set, opens the tree's
			// popup as a right-click does.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			// The open popup is the first element of the menu selection path; it is hidden before
			// the item is looked up, so only the item's action remains to run.
			final JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			menu.setVisible(false);
			return find(menu, JMenuItem.class, i -> command.equals(i.getActionCommand()));
		});
		// A disabled item would do nothing on click, so this fails first and names the command.
		assertTrue(item.isEnabled(), command);
		// doClick runs later because the item may open a modal dialog.
		return later(item::doClick);
	}

	/** Waits for the message a transfer ends with, closes it and hands back its text. */
	private static String outcome(final String start) throws Exception {
		// Polls up to 400 times, 50 ms apart (about 20 seconds), over every showing window for an
		// option pane whose message starts with the given text. Passing "Upload files", for
		// example, catches "Upload files succeed", closes it with OK and returns the full text.
		for (int i = 0; i < 400; i++) {
			for (Window window : Window.getWindows()) {
				final JOptionPane pane = window.isShowing()
						? find(window, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith(start)) : null;
				if (pane != null) {
					edt(() -> {
						pane.setValue(JOptionPane.OK_OPTION);
						return null;
					});
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no message " + start);
	}

	@Test
	void siteAddedFilesDeployedAndDownloadedBack() throws Exception {
		// The project holds index.html at its root and a pages folder with a.tml, written out to
		// web.tpf before it is opened.
		final Path web = Files.createDirectories(dir.resolve("web"));
		Files.writeString(web.resolve("index.html"), "<p>home</p>");
		Files.writeString(Files.createDirectories(web.resolve("pages")).resolve("a.tml"), "<@VAR x>");
		final Path tpf = web.resolve("web.tpf");
		final Project written = new Project();
		written.setFilePath(tpf.toString());
		written.getFilesRootNode().addChild(new ProjectFileTreeNode(web.resolve("index.html").toFile()));
		final ProjectFilesFolderTreeNode pages = new ProjectFilesFolderTreeNode("pages");
		pages.addChild(new ProjectFileTreeNode(web.resolve("pages").resolve("a.tml").toFile()));
		written.getFilesRootNode().addChild(pages);
		written.writeProject();
		final ProjectTree tree = edt(() -> {
			frame.actionDesktopViewPane.loadFile(tpf.toString());
			return frame.getProjectView().getTree();
		});

		// The Add Site item on the Sites root node opens the new-site dialog, whose title is the
		// application name.
		final Future<Void> added = popup(tree, m -> m.getRoot().getSitesRootNode(), ProjectTree.ADDSITE_KEY);
		final ProjectNewSiteDialog siteDialog = dialog(ProjectNewSiteDialog.class, "TeraScribe");
		edt(() -> {
			siteDialog.siteNameField.setText("local");
			siteDialog.addressField.setText("127.0.0.1");
			siteDialog.userNameField.setText("ide");
			siteDialog.passwordField.setText("secret");
			// With the password saved, the next checks show two things: the .tpf text does not
			// hold the password as typed, and the project read back still returns it.
			siteDialog.savePasswordCheckBox.setSelected(true);
			siteDialog.directoryField.setText("/www");
			return null;
		});
		click(siteDialog, "OK");
		added.get();
		assertFalse(Files.readString(tpf).contains("secret"));
		final ProjectSiteTreeNode saved = edt(() -> Project.getExistingProject(tpf.toFile()).getDefaultSiteNode());
		assertEquals(Arrays.asList("local", "127.0.0.1", "ide", "secret", "/www"),
				Arrays.asList(saved.getSiteName(), saved.getAddress(), saved.getUserName(), saved.getPassword(), saved.getDirPath()));

		// Upload on the files root asks for a site, then for confirmation; the only site, at index
		// 0, is chosen.
		final Future<Void> deployed = popup(tree, m -> m.getRoot().getFilesRootNode(), ProjectTree.UPLOADSITE_KEY);
		final ProjectChooseSiteDialog chooser = dialog(ProjectChooseSiteDialog.class, "Choose Site");
		edt(() -> {
			chooser.siteList.setSelectedIndex(0);
			return null;
		});
		click(chooser, "OK");
		answer("You have chosen to upload", JOptionPane.YES_OPTION);
		deployed.get();
		assertEquals("Upload files succeed", outcome("Upload files"));
		// Both files arrive with the project's folder layout kept.
		assertEquals("<p>home</p>", Files.readString(site.resolve("www").resolve("index.html")));
		assertEquals("<@VAR x>", Files.readString(site.resolve("www").resolve("pages").resolve("a.tml")));

		// This file exists only on the server, so finding it locally proves the download fetched
		// it.
		Files.writeString(site.resolve("www").resolve("news.html"), "<p>news</p>");
		final Path download = Files.createDirectories(web.resolve("download"));
		// Download to the default site asks for a local directory, then for confirmation.
		final Future<Void> downloaded = popup(tree, m -> m.getRoot().getFilesRootNode(), ProjectTree.IMPORTDEFAULT_KEY);
		final JFileChooser directory = find(dialog(JDialog.class, "Select local directory"), JFileChooser.class, c -> true);
		edt(() -> {
			directory.setSelectedFile(download.toFile());
			directory.approveSelection();
			return null;
		});
		answer("You have chosen download", JOptionPane.YES_OPTION);
		downloaded.get();
		assertEquals("Download files succeed", outcome("Download files"));
		final Path news = download.resolve("news.html");
		assertEquals("<p>news</p>", Files.readString(news));
		// The downloaded file must also be added to the saved project's file tree, found there by
		// its canonical path.
		assertNotNull(edt(() -> Project.getExistingProject(tpf.toFile()).getFilesRootNode()
				.getExistingFileNode(news.toFile().getCanonicalPath(), false)));

		// Close Project on the root node removes the project view.
		popup(tree, m -> m.getRoot(), ProjectTree.CLOSEPROJECT_KEY).get();
		assertNull(frame.getProjectView());
	}

	@Test
	void fileRowChosenInTheFtpFileChooser() throws Exception {
		Files.writeString(site.resolve("readme.txt"), "hello");
		// The port is passed as the string "21", the port the server listens on.
		final FtpClient client = new FtpClient("ide", "secret", "127.0.0.1", "21");
		final NetworkFileObject root = client.createDirTree("/");
		// getFilePaths blocks while the chooser is open, so it runs later; FileOnly limits the
		// choice to files.
		final Future<Void> closed = later(() -> new NetworkFileChooser(client, root, NetworkFileChooser.FileType.FileOnly, true).getFilePaths());
		final NetworkFileChooser chooser = dialog(NetworkFileChooser.class, "Choose FTP Files");
		final JTable table = edt(() -> {
			// Selecting the root row fills the table with its entries, and changeSelection then
			// selects the first row.
			find(chooser, JTree.class, t -> true).setSelectionRow(0);
			final JTable files = find(chooser, JTable.class, t -> true);
			files.changeSelection(0, 0, false, false);
			return files;
		});
		// Yields null when row 0 is not the selection, so the assertion also fails then.
		assertEquals("readme.txt", edt(() -> table.getSelectedRow() == 0 ? table.getValueAt(0, 0).toString() : null));
		click(chooser, "Cancel");
		closed.get(10, TimeUnit.SECONDS);
	}

	@Test
	void rootFoldersReloadedInTheFtpFileChooserAreTheOnesTheTreeShows() throws Exception {
		// The directory tree is built while only "old" exists; the server side is then changed to
		// "new". The chooser can show "new" only if selecting the root lists it again from the
		// server.
		Files.createDirectory(site.resolve("old"));
		final FtpClient client = new FtpClient("ide", "secret", "127.0.0.1", "21");
		final NetworkFileObject root = client.createDirTree("/");
		Files.delete(site.resolve("old"));
		Files.createDirectory(site.resolve("new"));
		final Future<Void> closed = later(() -> new NetworkFileChooser(client, root, NetworkFileChooser.FileType.DirOnly, true).getFilePaths());
		final NetworkFileChooser chooser = dialog(NetworkFileChooser.class, "Choose FTP Files");
		final JTree tree = edt(() -> find(chooser, JTree.class, t -> true));
		edt(() -> {
			tree.setSelectionRow(0); // the root, listed again
			return null;
		});
		try {
			// Row 1 is the root's first child once the root is relisted.
			assertEquals("new", edt(() -> tree.getPathForRow(1).getLastPathComponent().toString()));
		} finally {
			click(chooser, "Cancel");
			closed.get(10, TimeUnit.SECONDS);
		}
	}
}
