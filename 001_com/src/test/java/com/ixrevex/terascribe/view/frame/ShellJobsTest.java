/*
 * Exercises the main window's shell: the workspace tabs beside the MDI desktop, the View menu's
 * toggles, the Window menu's tiling and switching, the Help dialogs and finally exiting. The
 * helper menu finds a top-level menu by its class. The helper open writes and loads a small page
 * and returns the selected frame. Only the exit test has an order, Integer.MAX_VALUE, which runs
 * it after the others because closing the frame ends the shared window. It traps System.exit with
 * a security manager, then builds preferences the way a new start would and compares them.
 */
package com.ixrevex.terascribe.view.frame;

import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.ActionUtils;
import com.ixrevex.terascribe.view.action.ActionsTree;
import com.ixrevex.terascribe.view.action.ActionsView;
import com.ixrevex.terascribe.view.component.menu.HelpMenu;
import com.ixrevex.terascribe.view.component.menu.ViewMenu;
import com.ixrevex.terascribe.view.component.menu.WindowMenu;
import com.ixrevex.terascribe.view.component.tool_bar.HtmlToolBar;
import com.ixrevex.terascribe.view.data_source.DataSourceView;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.objects.ObjectsView;
import com.ixrevex.terascribe.view.snippets.SnippetsView;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1-5 from the main window (needs a display): the workspace beside the desktop, the View menu's
 * toolbars and workspace side, the Windows menu, Help's About and System Info, and exit with the
 * preferences saved (last, as it closes every window).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShellJobsTest extends AbstractFrameTest {

	/**
	 * Finds the first menu of the given class in the menu bar, working on the event thread.
	 */
	private static JMenu menu(final Class<? extends JMenu> type) throws Exception {
		return edt(() -> find(frame.getJMenuBar(), type, m -> true));
	}

	/**
	 * Writes the file's own name inside a paragraph, so each page's content differs. It then loads
	 * the file and returns the frame the desktop selects, which is the newly loaded one.
	 */
	private static FileFrame open(final Path file) throws Exception {
		Files.writeString(file, "<p>" + file.getFileName() + "</p>");
		return edt(() -> {
			frame.actionDesktopViewPane.loadFile(file.toString());
			return frame.actionDesktopViewPane.getSelectedFileFrame();
		});
	}

	@Test
	void workspaceHoldsItsFourViewsBesideTheDesktop() throws Exception {
		edt(() -> {
			// The four views must sit at tab indices 0 to 3 in exactly this order. The assertion
			// message names the class that is out of place.
			final Class<?>[] views = { ActionsView.class, DataSourceView.class, ObjectsView.class, SnippetsView.class };
			for (int i = 0; i < views.length; i++) {
				assertTrue(views[i].isInstance(frame.getWorkSpace().getComponentAt(i)), views[i].getName());
			}
			final ActionsTree actions = find(frame.getWorkSpace(), ActionsTree.class, t -> true);
			// The actions tree must show one top-level child for each entry of ACTION_SIGS.
			assertEquals(ActionUtils.ACTION_SIGS.length, actions.getModel().getChildCount(actions.getModel().getRoot()));
			assertTrue(frame.getWorkSpace().isShowing() && frame.getDesktop().isShowing());
			return null;
		});
	}

	@Test
	void viewMenuTogglesAToolbarAndMovesTheWorkspace() throws Exception {
		final JMenu view = menu(ViewMenu.class);
		final Component html = frame.toolbarManager.getToolbar(HtmlToolBar.TOOLBAR_TITLE);
		// Records whether the toolbar starts out attached, so the test holds for whatever initial
		// state the preferences gave it. The first click must flip that state and the second must
		// restore it.
		final boolean shown = edt(() -> html.getParent() != null);
		click(view, HtmlToolBar.TOOLBAR_TITLE);
		assertEquals(!shown, edt(() -> html.getParent() == frame.getContentPane()));
		click(view, HtmlToolBar.TOOLBAR_TITLE);
		assertEquals(shown, edt(() -> html.getParent() == frame.getContentPane()));

		// OnRight moves the workspace tabs to the split pane's right side, and ResetWorkspace puts
		// them back on the left.
		click(view, "OnRight");
		assertSame(frame.workspaceTabbedPane, edt(() -> frame.workspaceSplitPane.getRightComponent()));
		click(view, "ResetWorkspace");
		assertSame(frame.workspaceTabbedPane, edt(() -> frame.workspaceSplitPane.getLeftComponent()));
	}

	@Test
	void windowsMenuTilesCascadesAndSwitchesWindows(@TempDir final Path dir) throws Exception {
		final FileFrame first = open(dir.resolve("first.tml"));
		open(dir.resolve("second.tml"));
		final JMenu windows = menu(WindowMenu.class);
		edt(() -> {
			// The menu is selected so that its window items exist before click searches them.
			windows.setSelected(true);
			return null;
		});
		click(windows, "Tile");
		edt(() -> {
			final MdiDesktopPane desktop = frame.actionDesktopViewPane;
			final JInternalFrame[] frames = desktop.getAllFrames();
			// Tiling must give every frame the full desktop width and a row of its own, so there
			// are as many distinct y values as frames.
			assertTrue(Arrays.stream(frames).allMatch(f -> f.getWidth() == desktop.getWidth()));
			assertEquals(frames.length, Arrays.stream(frames).mapToInt(JInternalFrame::getY).distinct().count());
			return null;
		});
		click(windows, "Cascade");
		edt(() -> {
			final JInternalFrame[] frames = frame.actionDesktopViewPane.getAllFrames();
			// Cascading steps each frame down a diagonal, so x equals y for each frame and no two
			// frames share a location.
			assertTrue(Arrays.stream(frames).map(JInternalFrame::getLocation).allMatch(p -> p.x == p.y));
			assertEquals(frames.length, Arrays.stream(frames).map(JInternalFrame::getLocation).distinct().count());
			return null;
		});
		// The Window menu lists each open frame by its title. Choosing the first one must make it
		// the selected frame.
		click(windows, first.getTitle());
		assertSame(first, edt(() -> frame.actionDesktopViewPane.getSelectedFileFrame()));
		edt(() -> {
			windows.setSelected(false);
			return null;
		});
	}

	@Test
	void helpMenuShowsAboutAndSystemInfo() throws Exception {
		final JMenu help = menu(HelpMenu.class);
		// doClick shows a modal dialog and blocks until it closes, so it runs through later. The
		// Future completes once the dialog is dismissed.
		Future<Void> shown = later(() -> find(help, JMenuItem.class, i -> "About".equals(i.getActionCommand())).doClick());
		final AboutDialog about = dialog(AboutDialog.class, "About");
		final String version = TeraScribeBundleActivator.getLicense().getVersion();
		// The About dialog must show the licensed version as a label of its own.
		assertNotNull(edt(() -> find(about, JLabel.class, l -> version.equals(l.getText()))));
		edt(() -> {
			about.getRootPane().getDefaultButton().doClick();
			return null;
		});
		shown.get(10, TimeUnit.SECONDS);
		assertFalse(about.isShowing());

		shown = later(() -> find(help, JMenuItem.class, i -> "System Info".equals(i.getActionCommand())).doClick());
		final SystemInfoDialog info = dialog(SystemInfoDialog.class, "System Info");
		final String java = System.getProperty("java.version");
		// The System Info dialog must show the running Java version somewhere inside a label's
		// text.
		assertNotNull(edt(() -> find(info, JLabel.class, l -> l.getText() != null && l.getText().contains(java))));
		edt(() -> {
			info.button1.doClick();
			return null;
		});
		shown.get(10, TimeUnit.SECONDS);
		assertFalse(info.isShowing());
	}

	@Test
	@Order(Integer.MAX_VALUE)
	@SuppressWarnings("removal")
	void exitSavesThePreferences(@TempDir final Path dir) throws Exception {
		open(dir.resolve("older.tml"));
		open(dir.resolve("newer.tml"));
		final String[] recent = UserPreference.getInstance().getRecentFiles();
		edt(() -> {
			frame.toolbarManager.changeToolbarStatus(HtmlToolBar.TOOLBAR_TITLE, false);
			return null;
		});

		// The value -1 means no exit has been attempted yet. The loop below waits for a status of
		// 0 or more.
		final AtomicInteger exitStatus = new AtomicInteger(-1);
		// checkExit records the status and throws, so the JVM keeps running the test.
		// checkPermission allows everything else, so the manager blocks nothing but the exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(final int status) {
				exitStatus.set(status);
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(final Permission perm) {
			}
		});
		try {
			// The close event is posted rather than run and waited on, because it may raise modal
			// save questions that this thread has to answer.
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			for (int i = 0; i < 200 && exitStatus.get() < 0; i++) {
				// files other tests left modified: not saved
				for (java.awt.Window window : java.awt.Window.getWindows()) {
					// Any showing dialog that holds an option pane is taken to be a save question.
					final JOptionPane question = window instanceof JDialog && window.isShowing()
							? find((JDialog) window, JOptionPane.class, p -> true) : null;
					if (question != null) {
						SwingUtilities.invokeLater(() -> question.setValue(JOptionPane.NO_OPTION));
					}
				}
				Thread.sleep(50);
			}
		} finally {
			// The manager is removed in finally, so exit works normally again even when the loop
			// times out.
			System.setSecurityManager(null);
		}
		assertEquals(0, exitStatus.get());
		assertFalse(edt(() -> frame.actionDesktopViewPane.isFileOpened(dir.resolve("newer.tml").toString())));

		// the next start reads them
		final Constructor<UserPreference> next = UserPreference.class.getDeclaredConstructor();
		// The private constructor is called reflectively to get a fresh UserPreference that reads
		// stored settings, instead of the shared instance.
		next.setAccessible(true);
		final UserPreference preference = next.newInstance();
		assertArrayEquals(recent, preference.getRecentFiles());
		// The file opened most recently must head the list.
		assertEquals(dir.resolve("newer.tml").toString(), preference.getRecentFiles()[0]);
		assertFalse(preference.getToolbarViewSetting(HtmlToolBar.TOOLBAR_TITLE));
		// The divider location saved at exit must equal the split pane's current one.
		assertEquals(edt(() -> frame.workspaceSplitPane.getDividerLocation()), preference.getDivideLocation());
	}
}
