/*
 * Drives the running main frame from the test thread. Swing work goes through edt, and calls that
 * raise a modal dialog go through later, so the test thread stays free to find and answer the
 * dialog and then wait on the returned Future. Each test writes its files into its own temporary
 * directory and opens them through the frame's desktop pane. It then checks one of these: the
 * pane's open-file state, the editor text and modified flag, the dialogs and menus shown, or the
 * bytes written back to disk.
 */
package com.ixrevex.terascribe.view.frame;

import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification;
import com.ixrevex.terascribe.model.query_specification.DataSource;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.util.WiCipher;
import com.ixrevex.terascribe.view.component.menu.FileMenu;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.file.TmlFileFrame;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 8, 11 and 12 from the main window (needs a display): a file dropped from the desktop opens and
 * opens again from Recent Files; a file whose data source is not defined here warns on opening; a
 * file changed on disk is reloaded when the user agrees; a file with non-ASCII text is saved whole as
 * run-only; the File menu and the close prompt read in plain words.
 */
class FileJobsTest extends AbstractFrameTest {

	/**
	 * JUnit gives each test a fresh directory, so every path used in the assertions and in the
	 * Recent Files label is unique to that test.
	 */
	@TempDir
	Path dir;

	@Test
	void droppedFileOpensAndOpensAgainFromRecentFiles() throws Exception {
		final Path page = dir.resolve("dropped.tml");
		Files.writeString(page, "<p>dropped</p>");
		final MdiDesktopPane desktop = frame.actionDesktopViewPane;
		// Offers only the Java file-list flavour, as a drop of files from the desktop does, and
		// its data is a list holding just the written page.
		final Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(final DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(final DataFlavor flavor) {
				return List.of(page.toFile());
			}
		};
		// The drop and the checks share one event-thread block, so the assertion that follows
		// proves that drop opens the file before it returns.
		edt(() -> {
			// The event overrides getTransferable to hand over the test's files, and it makes
			// acceptDrop do nothing, so the pane's drop handler runs without a real drag session.
			desktop.drop(new DropTargetDropEvent(desktop.getDropTarget().getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY) {
				@Override
				public Transferable getTransferable() {
					return files;
				}

				@Override
				public void acceptDrop(final int dropAction) {
				}
			});
			assertTrue(desktop.isFileOpened(page.toString()));
			// The file is closed first, so the later click on Recent Files must reopen it rather
			// than find it still open.
			desktop.closeFile(page.toString());
			assertFalse(desktop.isFileOpened(page.toString()));
			return null;
		});

		// The predicate accepts any candidate, so the first FileMenu in the menu bar is taken.
		final JMenu file = edt(() -> find(frame.getJMenuBar(), FileMenu.class, m -> true));
		// The Recent Files submenu is matched by its label from the resource bundle, so the lookup
		// works in whatever locale the bundle gives.
		final String recentFiles = TeraScribeResourceBundle.getInstance().getString("RecentFiles");
		final JMenu recent = edt(() -> {
			// The File menu is selected while its submenu is searched and clicked, and it is
			// deselected at the end so the menu does not stay open for the tests that follow.
			file.setSelected(true);
			return find(file, JMenu.class, m -> recentFiles.equals(m.getText()));
		});
		// The entry text is its position, a dot and a space, then the full path; the page just
		// closed is expected to be entry 1.
		click(recent, "1. " + page);
		assertTrue(edt(() -> desktop.isFileOpened(page.toString())));
		edt(() -> {
			file.setSelected(false);
			return null;
		});
	}

	@Test
	void fileWithAnUnknownDataSourceWarnsOnOpening() throws Exception {
		// Builds a TAF with one insert specification whose development data source, named
		// "nowhere" with ID "ds1", is not defined in this IDE, so opening the file leaves a
		// dependency unresolved.
		final Path app = dir.resolve("insert.taf");
		final TafFile taf = new TafFile();
		final AbstractDataSourceSpecification insert = (AbstractDataSourceSpecification) QuerySpecification.createNewQuerySpecification("insr");
		final DataSource nowhere = new DataSource();
		nowhere.setID("ds1");
		nowhere.setDSName("nowhere");
		nowhere.setDSType("JDBC");
		insert.setDevelopeDataSource(nowhere);
		insert.setDevelopementDSID("ds1");
		taf.getRootSpecification().addChildren(new QuerySpecification[] { insert });
		// saveAs returns whether the write worked, so a failed save stops the test here and not at
		// the open.
		assertTrue(taf.saveAs(app.toString()));

		// loadFile runs later because the warning it raises is modal; the Future completes only
		// after the dialog is dismissed and the load ends.
		final Future<Void> opened = later(() -> frame.actionDesktopViewPane.loadFile(app.toString()));
		final JDialog warning = dialog(JDialog.class, "Unresolved Dependencies");
		final JTree tree = edt(() -> find(warning, JTree.class, t -> true));
		// Scans only the rows the warning tree currently displays, and passes if any row's text
		// mentions the data source name.
		assertTrue(edt(() -> {
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent().toString().contains("nowhere")) {
					return true;
				}
			}
			return false;
		}));
		click(warning, "OK");
		// The wait is bounded, so a load stuck after OK fails the test instead of hanging it.
		opened.get(10, TimeUnit.SECONDS);
		assertTrue(edt(() -> frame.actionDesktopViewPane.isFileOpened(app.toString())));
	}

	@Test
	void fileChangedOnDiskIsReloaded() throws Exception {
		final Path page = dir.resolve("changed.tml");
		Files.writeString(page, "<p>before</p>");
		final TmlFileFrame opened = edt(() -> {
			// The ten empty files are opened before the page, so the page is the selected frame
			// when it is read back and cast.
			for (int i = 0; i < 10; i++) { // each open file is watched, however many
				frame.actionDesktopViewPane.loadFile(Files.writeString(dir.resolve(i + ".tml"), "").toString());
			}
			frame.actionDesktopViewPane.loadFile(page.toString());
			return (TmlFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame();
		});
		// Written from the test thread after opening, so only the pane's file watching can bring
		// the change into the editor.
		Files.writeString(page, "<p>after</p>");
		String text = "";
		// Polls up to 200 times, 50 ms apart (about 10 seconds), and stops as soon as the editor
		// holds the new text. On each pass it answers Yes to any showing "File modified outside
		// editor" prompt.
		for (int i = 0; i < 200 && !text.equals("<p>after</p>"); i++) {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().equals("File modified outside editor")) {
					final JOptionPane question = find((JDialog) window, JOptionPane.class, p -> true);
					// Setting the option pane's value to YES_OPTION closes its dialog as a click
					// on Yes does; it is done on the event thread and waited for.
					SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
				}
			}
			Thread.sleep(50);
			text = edt(() -> opened.getEditPane().getTextArea().getText());
		}
		assertEquals("<p>after</p>", text);
		// After the reload, the frame must not count as changed by the user.
		assertFalse(edt(() -> opened.isModified()));
	}

	@Test
	void tafWithNonAsciiTextIsSavedWholeAsRunOnly() throws Exception {
		final Path app = dir.resolve("tromso.taf");
		final Path runOnly = dir.resolve("run.taf");
		final TafFile taf = new TafFile();
		final QuerySpecification assign = QuerySpecification.createNewQuerySpecification("asgn");
		// The ID holds a non-ASCII character, which is the text the run-only save must carry
		// through whole.
		assign.setID("Tromsø");
		taf.getRootSpecification().addChildren(new QuerySpecification[] { assign });
		assertTrue(taf.saveAs(app.toString()));
		// Opening is run later and awaited, so the save action below finds the application already
		// loaded.
		later(() -> frame.actionDesktopViewPane.loadFile(app.toString())).get(10, TimeUnit.SECONDS);

		// The Save As Run Only action is fired from the desktop pane's action map and run later,
		// because it opens the modal Save As chooser.
		final Future<Void> saved = later(() -> frame.actionDesktopViewPane.getActionMap().get(ApplicationFrame.SaveAsRunOnlyActionKey)
				.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "SaveAsRunOnly")));
		final JFileChooser chooser = find(dialog(JDialog.class, "Save As"), JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(runOnly.toFile());
			// approveSelection closes the chooser as a click on Save would, with run.taf as the
			// chosen file.
			chooser.approveSelection();
			return null;
		});
		saved.get(10, TimeUnit.SECONDS);
		// The run-only file is decrypted back to text, and it must still end with the closing
		// </TAF> tag, showing that the document was written to its end.
		try (InputStream in = WiCipher.decryptRunOnlyFile(Files.readAllBytes(runOnly))) {
			assertTrue(new String(in.readAllBytes()).strip().endsWith("</TAF>"));
		}
	}

	@Test
	void fileMenuAndClosePromptReadInPlainWords() throws Exception {
		final List<String> items = new ArrayList<>();
		// The predicate negates List.add, which returns true, so it never matches; find therefore
		// visits every item of the File menu and collects each label.
		edt(() -> find(find(frame.getJMenuBar(), FileMenu.class, m -> true), JMenuItem.class, i -> !items.add(i.getText())));
		// No item may show the text "Missing Locale String", and the whole label list is reported
		// on failure.
		assertFalse(items.toString().contains("Missing Locale String"), items.toString());
		assertTrue(items.containsAll(List.of("New Application File", "Save", "Save As Run Only", "Save All")), items.toString());

		final Path page = dir.resolve("unsaved.tml");
		Files.writeString(page, "<p>unsaved</p>");
		edt(() -> {
			frame.actionDesktopViewPane.loadFile(page.toString());
			// Marking the frame modified makes the close ask whether to save.
			frame.actionDesktopViewPane.getSelectedFileFrame().setFileModified(true);
			return null;
		});
		// closeFile runs later because its save prompt is modal; answering No closes the file
		// without writing it, and the bounded wait checks that the close finishes.
		final Future<Void> closed = later(() -> frame.actionDesktopViewPane.closeFile(page.toString()));
		IdeTestFramework.answer("Save changes to ", JOptionPane.NO_OPTION);
		closed.get(10, TimeUnit.SECONDS);
	}
}
