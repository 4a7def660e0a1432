package com.ixrevex.terascribe.view.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.view.component.menu.ActionsMenu;
import com.ixrevex.terascribe.view.file.ActionsTable;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.file.TmlFileFrame;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs from the main window (needs a display, e.g. Xvfb): 1, 7, 22 and 23, a new application file,
 * actions inserted into its action tree, the insertion undone and redone, and an action grouped,
 * the grouping undone and redone, and the group ungrouped and the ungrouping undone; 22 and 23
 * through the Actions menu and the table's popup, actions inserted, cut and pasted under a loop,
 * copied and pasted, deleted, dragged out of the loop, pushed, the file's debug flag set, and an
 * action renamed in place, each edit undone;
 * 8, 9, 13 and 20, a TML file opened, edited, the edit undone and redone, and saved.
 */
class ApplicationFrameTest {

	@BeforeAll
	static void framework() throws Exception {
		assumeTrue(IdeTestFramework.frame() != null, "no display");
	}

	@AfterEach
	void closeFiles() throws Exception {
		IdeTestFramework.closeFiles();
	}

	private static String shape(final QuerySpecification spec) {
		final StringBuilder sb = new StringBuilder(spec.getSig()).append('(');
		for (int i = 0; i < spec.getChildCount(); i++) {
			sb.append(shape(spec.getChild(i))).append(' ');
		}
		return sb.append(')').toString();
	}

	@Test
	void actionsInsertedIntoANewApplicationFileAreUndoneRedoneAndGrouped() throws Exception {
		final ActionsTable[] table = new ActionsTable[1];
		SwingUtilities.invokeAndWait(() -> {
			final ApplicationFrame frame = Application.getInstance().getFrame();
			assertTrue(frame.isVisible());
			frame.actionDesktopViewPane.loadNewApplicationFile();
			table[0] = ((TafOrTcfFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame()).getActionsTable();
			table[0].performInsertAction("asgn");
			table[0].performInsertAction("forl");
		});
		SwingUtilities.invokeAndWait(() -> {
			final QuerySpecification root = (QuerySpecification) table[0].getRoot();
			assertEquals("root(asgn() forl() )", shape(root));
			assertEquals(3, table[0].getRowCount());
			table[0].stopTableEditing();
			table[0].getUndoActions().getUndoAction().actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("root(asgn() )", shape((QuerySpecification) table[0].getRoot()));
			table[0].getUndoActions().getRedoAction().actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals(3, table[0].getRowCount());
			table[0].getTree().setSelectionRow(1);
			table[0].performGroupAction();
			table[0].stopTableEditing();
		});
		SwingUtilities.invokeAndWait(() -> {
			final QuerySpecification root = (QuerySpecification) table[0].getRoot();
			assertEquals("root(grop(asgn() ) forl() )", shape(root));
			assertEquals(4, table[0].getRowCount());
			table[0].getUndoActions().getUndoAction().actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("root(asgn() forl() )", shape((QuerySpecification) table[0].getRoot()));
			table[0].getUndoActions().getRedoAction().actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("root(grop(asgn() ) forl() )", shape((QuerySpecification) table[0].getRoot()));
			table[0].getTree().setSelectionRow(1);
			table[0].performUngroupAction();
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("root(asgn() forl() )", shape((QuerySpecification) table[0].getRoot()));
			table[0].getUndoActions().getUndoAction().actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("root(grop(asgn() ) forl() )", shape((QuerySpecification) table[0].getRoot()));
		});
	}

	/** Opens the Actions menu as a user does and clicks its item with the command; on the event thread. */
	private static void menu(final String command) {
		final ActionsMenu menu = IdeTestFramework.find(Application.getInstance().getFrame().getJMenuBar(), ActionsMenu.class, m -> true);
		menu.fireMenuSelected();
		IdeTestFramework.find(menu, JMenuItem.class, i -> command.equals(i.getActionCommand())).doClick();
	}

	/** Right-clicks the table, clicks the popup's item with the command and closes the popup; on the event thread. */
	private static void popup(final ActionsTable table, final String command) {
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		IdeTestFramework.find(popup, JMenuItem.class, i -> command.equals(i.getActionCommand())).doClick();
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	/**
	 * Selects the row, runs the edit (answering yes to the question it asks, if any), and checks the
	 * tree's shape after it, after its undo and after its redo.
	 */
	private static void edit(final ActionsTable table, final int row, final Runnable edit, final String question,
			final String after, final String before) throws Exception {
		IdeTestFramework.edt(() -> {
			table.getTree().setSelectionRow(row);
			return null;
		});
		final Future<Void> done = IdeTestFramework.later(edit);
		if (question != null) {
			IdeTestFramework.answer(question, JOptionPane.YES_OPTION);
		}
		done.get(10, TimeUnit.SECONDS);
		IdeTestFramework.edt(() -> {
			assertEquals(after, shape((QuerySpecification) table.getRoot()));
			table.getUndoActions().getUndoAction().actionPerformed(null);
			assertEquals(before, shape((QuerySpecification) table.getRoot()));
			table.getUndoActions().getRedoAction().actionPerformed(null);
			assertEquals(after, shape((QuerySpecification) table.getRoot()));
			return null;
		});
	}

	@Test
	void actionsRestructuredThroughTheActionsMenuAndPopupAreUndone() throws Exception {
		final ActionsTable table = IdeTestFramework.edt(() -> {
			final ApplicationFrame frame = Application.getInstance().getFrame();
			frame.actionDesktopViewPane.loadNewApplicationFile();
			menu("asgn");
			menu("forl");
			return ((TafOrTcfFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame()).getActionsTable();
		});
		edit(table, 1, () -> popup(table, "Cut"), null, "root(forl() )", "root(asgn() forl() )");
		edit(table, 1, () -> popup(table, "Paste"), null, "root(forl(asgn() ) )", "root(forl() )");
		edit(table, 2, () -> {
			popup(table, "Copy");
			popup(table, "Paste");
		}, null, "root(forl(asgn() asgn() ) )", "root(forl(asgn() ) )");
		edit(table, 3, () -> menu("Delete"), TeraScribeResourceBundle.getInstance().getString("WanttoDelete"),
				"root(forl(asgn() ) )", "root(forl(asgn() asgn() ) )");
		IdeTestFramework.edt(() -> {
			// drag to move: the loop's action, carried as the table's transferable, is dragged over
			// the loop left of its indent and dropped, so it lands after the loop; one undo moves it back
			table.getTree().setSelectionRow(2);
			popup(table, "Copy");
			final Transferable moved = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			final DropTarget target = table.getDropTarget();
			final Rectangle loop = table.getCellRect(1, 0, true);
			final Point at = new Point(0, loop.y + loop.height / 2);
			target.dragOver(new DropTargetDragEvent(target.getDropTargetContext(), at, DnDConstants.ACTION_MOVE,
					DnDConstants.ACTION_COPY_OR_MOVE) {
				@Override
				public Transferable getTransferable() {
					return moved;
				}
			});
			target.drop(new DropTargetDropEvent(target.getDropTargetContext(), at, DnDConstants.ACTION_MOVE,
					DnDConstants.ACTION_COPY_OR_MOVE) {
				@Override
				public Transferable getTransferable() {
					return moved;
				}
			});
			assertEquals("root(forl() asgn() )", shape((QuerySpecification) table.getRoot()));
			table.getUndoActions().getUndoAction().actionPerformed(null);
			assertEquals("root(forl(asgn() ) )", shape((QuerySpecification) table.getRoot()));
			return null;
		});
		IdeTestFramework.edt(() -> {
			// push and the debug flag are no undoable edits: they set the loop's and the file's flags
			table.getTree().setSelectionRow(1);
			menu("Push");
			assertTrue(table.getActionAt(1).isPushed());
			popup(table, "DebugFile");
			assertTrue(table.getDebugState());
			table.getTree().setSelectionRow(2);
			final String name = table.getActionAt(2).getID();
			menu("Rename");
			final JTextField field = (JTextField) table.getEditorComponent();
			field.setText("total");
			field.postActionEvent();
			assertEquals("total", table.getActionAt(2).getID());
			table.getUndoActions().getUndoAction().actionPerformed(null);
			assertEquals(name, table.getActionAt(2).getID());
			return null;
		});
	}

	/** Two actions cut from a selection made bottom up mark the file changed, and one undo puts both back in place. */
	@Test
	void actionsCutFromASelectionMadeBottomUpMarkTheFileAndComeBackInPlace() throws Exception {
		IdeTestFramework.edt(() -> {
			final ApplicationFrame frame = Application.getInstance().getFrame();
			frame.actionDesktopViewPane.loadNewApplicationFile();
			final TafOrTcfFileFrame file = (TafOrTcfFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame();
			final ActionsTable table = file.getActionsTable();
			for (String action : new String[] { "asgn", "mail", "forl" }) {
				table.getTree().clearSelection();
				table.performInsertAction(action);
				table.stopTableEditing();
			}
			assertEquals("root(asgn() mail() forl() )", shape((QuerySpecification) table.getRoot()));
			file.setFileModified(false);
			table.getTree().setSelectionRow(3);
			table.getTree().addSelectionRow(1);
			table.performCutAction();
			assertEquals("root(mail() )", shape((QuerySpecification) table.getRoot()));
			assertTrue(file.isModified());
			table.getUndoActions().getUndoAction().actionPerformed(null);
			assertEquals("root(asgn() mail() forl() )", shape((QuerySpecification) table.getRoot()));
			return null;
		});
	}

	/** Replace All over an application file, as the Replace dialog runs it, renames the action whose name matches. */
	@Test
	void replaceAllInAnApplicationFileRenamesTheMatchingAction() throws Exception {
		IdeTestFramework.edt(() -> {
			final ApplicationFrame frame = Application.getInstance().getFrame();
			frame.actionDesktopViewPane.loadNewApplicationFile();
			final TafOrTcfFileFrame file = (TafOrTcfFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame();
			file.getActionsTable().performInsertAction("asgn");
			file.getActionsTable().stopTableEditing();
			final QuerySpecification action = file.getActionsTable().getActionAt(1);
			action.setID("foo");
			final Matcher matcher = Pattern.compile("o").matcher("");
			final SearchCondition condition = new SearchCondition();
			condition.setFromTop(true);
			file.initSearchTask(matcher, condition);
			assertEquals(2, file.performReplaceAll(matcher, condition, "e"));
			assertEquals("fee", action.getID());
			return null;
		});
	}

	@Test
	void tmlFileOpenedEditedUndoneRedoneAndSaved(@TempDir final Path dir) throws Exception {
		final Path page = dir.resolve("page.tml");
		Files.writeString(page, "<p>old</p>");
		final TmlTextArea[] area = new TmlTextArea[1];
		SwingUtilities.invokeAndWait(() -> {
			final ApplicationFrame frame = Application.getInstance().getFrame();
			frame.actionDesktopViewPane.loadFile(page.toString());
			area[0] = ((TmlFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame()).getEditPane().getTextArea();
			assertEquals("<p>old</p>", area[0].getText());
			area[0].setCaretPosition(3);
			area[0].replaceSelection("<@VAR NAME=\"x\"> ");
			area[0].getUndoActions().getUndoAction().actionPerformed(null);
		});
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("<p>old</p>", area[0].getText());
			area[0].getUndoActions().getRedoAction().actionPerformed(null);
			Application.getInstance().getFrame().actionDesktopViewPane.saveFile();
		});
		assertEquals("<p><@VAR NAME=\"x\"> old</p>", Files.readString(page));
	}
}
