/*
 * Drives the Database menu as a click would, by calling the action listeners of the menu item with
 * a given command. It then works the JDBC edit dialog and checks the frame's data source tree. One
 * test creates a data source named "shop" through the dialog, waits until the tree holds it, then
 * deletes it with the DeleteDS command. The other picks a driver from the dialog's list and
 * cancels.
 */
package com.ixrevex.terascribe.view.data_source;

import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.view.component.menu.DataSourceMenu;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Job 32 from the main window (needs a display): a JDBC data source created from the Database menu, then deleted. */
class DataSourceMenuTest extends AbstractFrameTest {

	/** Chooses the Database menu item with the command, as a click does. */
	private static void menu(final String command) {
		// The outer find gets the DataSourceMenu from the menu bar, and the inner find gets its
		// item with the command.
		final JMenuItem item = IdeTestFramework.find(IdeTestFramework.find(frame.getJMenuBar(), DataSourceMenu.class, m -> true),
				JMenuItem.class, i -> command.equals(i.getActionCommand()));
		// Each listener is called directly on the calling thread, without doClick.
		for (ActionListener listener : item.getActionListeners()) {
			listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	private static DataSourcePairLazyTreeNode shop(final DataSourceTree tree) throws Exception {
		return edt(() -> tree.getModel().getDataSourceByNameAndType("shop", DataSourceType.JDBC));
	}

	@Test
	void jdbcDataSourceCreatedFromTheMenuAndDeleted() throws Exception {
		// Queued on the event thread without waiting, so this thread stays free to find and work
		// the dialog while the menu action runs.
		SwingUtilities.invokeLater(() -> menu(DataSourceType.JDBC.name()));
		final JdbcDataSourceEditDialog dialog = IdeTestFramework.dialog(JdbcDataSourceEditDialog.class, "JDBC");
		edt(() -> {
			dialog.dvNameTextField.setText("shop");
			dialog.dvUrlTextField.setText("jdbc:h2:mem:shop");
			return null;
		});
		IdeTestFramework.click(dialog, "OK");
		final DataSourceTree tree = frame.getDatabaseView().getTree();
		// Polls up to 100 × 50 ms, that is 5 s, for the new node to appear.
		for (int i = 0; i < 100 && shop(tree) == null; i++) {
			Thread.sleep(50);
		}
		assertEquals("jdbc:h2:mem:shop", ((JdbcDataSource) shop(tree).getDataSourcePair().getDevelopDataSource()).getUrl().get());

		final DataSourcePairLazyTreeNode created = shop(tree);
		edt(() -> {
			// DeleteDS acts on the selected node, so the node is selected first; the assertion
			// below expects it gone with no question answered.
			tree.setSelectionPath(tree.getModel().getTreePathToRoot(created));
			menu("DeleteDS");
			return null;
		});
		assertNull(shop(tree));
	}

	/** A driver picked from the list of the JDBC dialog shows in its driver field. */
	@Test
	void driverPickedInTheJdbcDialogShowsInItsField() throws Exception {
		SwingUtilities.invokeLater(() -> menu(DataSourceType.JDBC.name()));
		final JdbcDataSourceEditDialog dialog = IdeTestFramework.dialog(JdbcDataSourceEditDialog.class, "JDBC");
		try {
			edt(() -> {
				final JComboBox<?> drivers = dialog.dvDriverClassComboBox;
				drivers.setSelectedIndex(drivers.getItemCount() - 1);
				// The editable combo's editor must show the item just selected.
				assertEquals(drivers.getItemAt(drivers.getItemCount() - 1), drivers.getEditor().getItem());
				return null;
			});
		}
		finally {
			// In finally, so the dialog closes even when the assertion fails.
			IdeTestFramework.click(dialog, "Cancel");
		}
	}
}
