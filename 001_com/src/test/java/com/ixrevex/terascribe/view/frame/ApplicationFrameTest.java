package com.ixrevex.terascribe.view.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.file.ActionsTable;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.file.TmlFileFrame;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs from the main window (needs a display, e.g. Xvfb): 1, 7, 22 and 23, a new application file,
 * actions inserted into its action tree, the insertion undone and redone, and an action grouped,
 * the grouping undone and redone, and the group ungrouped and the ungrouping undone;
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
