package com.ixrevex.terascribe.view.snippets;

import static com.ixrevex.terascribe.IdeTestFramework.answer;
import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.file.TmlFileFrame;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 36-37 in the Snippets tab of the main window (needs a display): a snippet of the installed
 * TML library searched and double-clicked into an open TML file, and a snippet created, written,
 * renamed and deleted in the user's library (in the application home) through the tree's popup
 * menu and its edit window.
 */
class SnippetsJobsTest extends AbstractFrameTest {

	@TempDir
	Path dir;

	private static SnippetTree tree() throws Exception {
		return edt(() -> {
			frame.getWorkSpace().setSelectedComponent(frame.getSnippetsView());
			return frame.getSnippetsView().getTree();
		});
	}

	/** A click of the button on the tree row, as the mouse makes it. */
	private static void mouse(final SnippetTree tree, final TreePath path, final int id, final int clicks, final boolean popup)
			throws Exception {
		edt(() -> {
			final Rectangle row = tree.getPathBounds(path);
			tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), popup ? InputEvent.BUTTON3_DOWN_MASK : 0,
					row.x + 5, row.y + row.height / 2, clicks, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
			return null;
		});
	}

	/** Chooses the item of the tree's popup menu for the path, as a click on it does; get() waits for its end. */
	private static Future<Void> popup(final SnippetTree tree, final TreePath path, final String item) throws Exception {
		edt(() -> {
			tree.setSelectionPath(path);
			return null;
		});
		mouse(tree, path, MouseEvent.MOUSE_PRESSED, 1, true);
		final JMenuItem chosen = edt(() -> find((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0],
				JMenuItem.class, i -> item.equals(i.getText())));
		return later(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			chosen.doClick(0);
		});
	}

	/** Job 36. */
	@Test
	void snippetFoundAndDoubleClickedIntoTheEditor() throws Exception {
		final Path page = dir.resolve("page.tml");
		Files.writeString(page, "<p></p>");
		final TmlTextArea area = edt(() -> {
			frame.actionDesktopViewPane.loadFile(page.toString());
			final TmlTextArea text = ((TmlFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame()).getEditPane().getTextArea();
			text.setCaretPosition(3);
			return text;
		});
		final SnippetTree tree = tree();
		final SnippetsView view = frame.getSnippetsView();
		edt(() -> {
			final JTextField find = (JTextField) find(view, JComboBox.class, JComboBox::isEditable).getEditor().getEditorComponent();
			find.setText("show a var");
			find.postActionEvent();
			return null;
		});
		// a search that finds nothing says so in a message box
		later(() -> find(view, JButton.class, b -> SnippetsView.SearchTopCommand.equals(b.getActionCommand())).doClick())
				.get(10, TimeUnit.SECONDS);
		final TreePath found = edt(tree::getSelectionPath);
		assertEquals("Show a variable", found.getLastPathComponent().toString());

		mouse(tree, found, MouseEvent.MOUSE_CLICKED, 2, false);
		assertEquals("<p><@VAR NAME=\"name\"></p>", edt(area::getText));
	}

	/** Job 37. */
	@Test
	void snippetCreatedEditedRenamedAndDeletedThroughThePopupMenu() throws Exception {
		final Path library = UserPreference.getInstance().getApplicationHomeDir().toPath().resolve("userSnippets.xml");
		final SnippetTree tree = tree();
		final TreePath user = edt(() -> tree.getNextMatch("User", 0, Position.Bias.Forward));

		final Future<Void> created = popup(tree, user, "New Snippet...");
		final JDialog name = dialog(JDialog.class, "New Snippet");
		edt(() -> {
			find(name, JTextField.class, f -> true).setText("farewell");
			return null;
		});
		click(name, "OK");
		created.get(10, TimeUnit.SECONDS);
		final SnippetEditWindow window = edt(() -> (SnippetEditWindow) frame.actionDesktopViewPane.getSelectedFrame());
		edt(() -> {
			find(window, SnippetEditPane.class, p -> true).replaceSelection("<@VAR bye>");
			return null;
		});
		final Future<Void> closed = later(window::doDefaultCloseAction);
		answer("Do you want save", JOptionPane.YES_OPTION);
		closed.get(10, TimeUnit.SECONDS);
		final String xml = Files.readString(library);
		assertTrue(xml.contains("<SnippetName>farewell</SnippetName>") && xml.contains("<@VAR bye>"), xml);

		popup(tree, edt(tree::getSelectionPath), "Rename").get(10, TimeUnit.SECONDS);
		edt(() -> {
			final JTextField editor = find(tree, JTextField.class, f -> true);
			editor.setText("goodbye");
			editor.postActionEvent();
			return null;
		});
		final TreePath goodbye = edt(tree::getSelectionPath);
		assertEquals("goodbye", goodbye.getLastPathComponent().toString());
		assertTrue(Files.readString(library).contains("<SnippetName>goodbye</SnippetName>"));

		final Future<Void> deleted = popup(tree, goodbye, "Delete");
		answer("Are you sure you want to delete", JOptionPane.YES_OPTION);
		deleted.get(10, TimeUnit.SECONDS);
		assertFalse(Files.readString(library).contains("goodbye"));
	}

	/** A snippet saved with no text keeps the text it is given later. */
	@Test
	void snippetSavedEmptyKeepsItsLaterText() throws Exception {
		final SnippetTreeNode snippet = new SnippetTreeNode(XmlUtil.newDocument().createElement("SnippetFolder")).createChild("empty", false);
		snippet.setContent("");
		snippet.setContent("<@VAR bye>");
		assertEquals("<@VAR bye>", snippet.getContent());
	}

	/** A library that cannot be read at start is copied to "old-" plus its file name beside it and started afresh under its name. */
	@Test
	void unreadableLibraryIsBackedUpAndStartedAfresh() throws Exception {
		final Path library = dir.resolve("broken.xml");
		Files.writeString(library, "<Cache><SnippetFolder>");
		final Path ini = Files.writeString(dir.resolve("snippets.ini"), "<SnippetsIni><Snippets><name>Tom &amp; Jerry</name><Path>"
				+ library + "</Path><Image></Image></Snippets></SnippetsIni>");
		final Vector<SnippetConfigInfo> shown = SnippetTreeModel.configs; // the model starts the shared list afresh
		try {
			new SnippetTreeModel(null, ini.toString(), new Vector<>(), new Vector<>());
			final SnippetConfigInfo read = SnippetTreeModel.configs.lastElement();
			assertEquals("Tom & Jerry", read.getName());
			assertEquals("Tom & Jerry", read.getDom().getElementsByTagName("SnippetFolderName").item(0).getTextContent());
			assertEquals("<Cache><SnippetFolder>", Files.readString(dir.resolve("old-broken.xml")).strip());
		}
		finally {
			SnippetTreeModel.configs = shown;
		}
	}
}
