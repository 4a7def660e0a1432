/*
 * Prints the action list of a new application file from File > Print Actions and checks what
 * StandInPrinter recorded. The file gets an assign action and a loop action on the event thread.
 * The menu item is clicked through later(), so the test thread stays free to confirm the Page
 * Setup and Print dialogs, and the click is awaited for at most ten seconds. The checks then need
 * no dialog left open, exactly one page, its text runs in order and at least one non-white pixel.
 */
package com.ixrevex.terascribe.view.file;

import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.component.menu.FileMenu;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.print.PrintServiceLookup;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Job 24 from the main window (needs a display): the action list of an application file printed
 * from File > Print Actions, through the page and print dialogs, on the stand-in printer.
 */
class PrintActionsJobTest extends AbstractFrameTest {

	@Test
	void actionListIsPrintedFromTheFileMenu() throws Exception {
		// Only the first service found is checked; if it is not StandInPrinter's, the test is
		// skipped instead of printing elsewhere.
		assumeTrue("Stand-in printer".equals(PrintServiceLookup.lookupPrintServices(null, null)[0].getName()), "another printer first");
		// PRINTED is static and outlives each test, so it is emptied here and the count below sees
		// this job alone.
		StandInPrinter.PRINTED.clear();
		final QuerySpecification root = edt(() -> {
			frame.actionDesktopViewPane.loadNewApplicationFile();
			final ActionsTable table = ((TafOrTcfFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame()).getActionsTable();
			table.performInsertAction("asgn");
			table.performInsertAction("forl");
			table.stopTableEditing();
			return (QuerySpecification) table.getRoot();
		});

		final JMenuItem print = edt(() -> {
			final JMenu file = find(frame.getJMenuBar(), FileMenu.class, m -> true);
			file.setSelected(true);
			final JMenuItem item = find(file, JMenuItem.class, i -> "PrintActions".equals(i.getActionCommand()));
			assertTrue(item.isEnabled());
			file.setSelected(false);
			return item;
		});
		final Future<Void> printed = later(print::doClick);
		click(dialog(JDialog.class, "Page Setup"), "OK");
		click(dialog(JDialog.class, "Print"), "Print");
		printed.get(10, TimeUnit.SECONDS);

		assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing()));
		assertEquals(1, StandInPrinter.PRINTED.size());
		final StandInPrinter.Page page = StandInPrinter.PRINTED.get(0);
		final QuerySpecification assign = root.getChild(0);
		final QuerySpecification loop = root.getChild(1);
		// The expected runs are the root ID, then for each child its ID indented by four spaces,
		// followed by its detail as a run of its own.
		assertEquals(List.of(root.getID(), "    " + assign.getID(), assign.getDetail(), "    " + loop.getID(), loop.getDetail()), page.text);
		final int width = page.image.getWidth();
		// Scans pixels in row order, with p % width as x and p / width as y; for width 600, p 1201
		// is x 1, y 2. Any pixel that is not white means something was drawn over the fill.
		assertTrue(IntStream.range(0, width * page.image.getHeight()).anyMatch(p -> page.image.getRGB(p % width, p / width) != Color.WHITE.getRGB()));
	}

	/** A dialog left by a failure would block the frame tests after this one. */
	@AfterEach
	void closeDialogs() throws Exception {
		edt(() -> {
			Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog && w.isShowing()).forEach(Window::dispose);
			return null;
		});
	}
}
