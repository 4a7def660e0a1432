/*
 * Drives the main frame's Database tab against an in-memory H2 database whose tables, view, schema
 * and user are made once in database(). Most tests add a JDBC data source node with dataSource().
 * They work the tree, the Select Tables dialog, the popup and the property pane on the event
 * thread through edt. Then they poll with loaded or select until the asynchronous loads settle.
 * databaseTab saves the selected workspace tab before each test, and removeDataSource cancels any
 * open table dialog, removes the added node and restores that tab. The legacy test builds a
 * separate DataSourceView from ini files in the application home directory and puts back
 * DataSources.xml afterwards.
 */
package com.ixrevex.terascribe.view.data_source;

import static com.ixrevex.terascribe.IdeTestFramework.answer;
import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.UserInfo;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeModel;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.JdbcDataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification;
import com.ixrevex.terascribe.util.DragAndDropList;
import com.ixrevex.terascribe.util.WiEncryption;
import com.ixrevex.terascribe.view.data_source.table_selection.TableSelectionDialog;
import com.ixrevex.terascribe.view.data_source.table_selection.TableSelectionList;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.file.ActionsTable;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.IntStream;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 31, 33 and 34 from the main window (needs a display), against an H2 database in memory: a
 * data source in the Database tab expanded down to its columns, their keys in the property pane;
 * the tables it shows picked in the dialog its popup opens; and legacy jdbc.ini/odbc.ini data
 * sources imported when the Database tab is built with no DataSources.xml, as at start.
 */
class DataSourceJobsTest extends AbstractFrameTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes.
	 * The tables made in database() therefore stay there for the connections the tree opens later.
	 */
	private static final String URL = "jdbc:h2:mem:browse;DB_CLOSE_DELAY=-1";

	/**
	 * Static so the static helpers can use it; it is set once in database() from the shared frame.
	 */
	private static DataSourceTree tree;

	/**
	 * The node dataSource() last added, taken out of its parent in removeDataSource. It stays null
	 * in a test that adds none, and the removal is then skipped.
	 */
	private DataSourcePairLazyTreeNode added;

	/**
	 * Index of the workspace tab that was selected before the Database tab, restored after each
	 * test.
	 */
	private int tab;

	@BeforeAll
	static void database() throws Exception {
		tree = frame.getDatabaseView().getTree();
		try (Connection connection = DriverManager.getConnection(URL, "sa", "");
				Statement statement = connection.createStatement()) {
			// CUSTOMERS has two columns, ID and NAME, which gives the child count of 2 waited for
			// in the primary key test. ORDERS.CUSTOMER_ID gives the "To: CUSTOMERS.ID" foreign key
			// row.
			statement.execute("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40))");
			statement.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, CUSTOMER_ID INT REFERENCES CUSTOMERS(ID), TOTAL DECIMAL(10,2))");
			// The view has two columns, CUSTOMER_ID and TOTAL, which is the child count of 2
			// expected for ORDER_TOTALS.
			statement.execute("CREATE VIEW ORDER_TOTALS AS SELECT CUSTOMER_ID, SUM(TOTAL) AS TOTAL FROM ORDERS GROUP BY CUSTOMER_ID");
			// A second schema, so a data source showing ORDERS and OLD_ORDERS lists two schema
			// rows, ARCHIVE and PUBLIC.
			statement.execute("CREATE SCHEMA ARCHIVE");
			statement.execute("CREATE TABLE ARCHIVE.OLD_ORDERS (ID INT PRIMARY KEY)");
			// Its name and password match the credentials written, encrypted, into the legacy
			// jdbc.ini.
			statement.execute("CREATE USER SHOP PASSWORD 'secret' ADMIN");
		}
	}

	@BeforeEach
	void databaseTab() throws Exception {
		// The index is read before the switch, so it is the tab that was showing when the test
		// began.
		tab = edt(() -> {
			final int selected = frame.getWorkSpace().getSelectedIndex();
			frame.getWorkSpace().setDatabaseViewSelected();
			return selected;
		});
	}

	/** Cancels a table selection left open by a failure, and takes the test's data source out of the tab. */
	@AfterEach
	void removeDataSource() throws Exception {
		// Done before the event-thread step, so a dialog left showing by a failed test does not
		// carry over into the next test.
		for (Window window : Window.getWindows()) {
			if (window instanceof TableSelectionDialog && window.isShowing()) {
				click(window, "Cancel");
			}
		}
		edt(() -> {
			// The parent check skips a node that is already gone from the tree.
			if (added != null && added.getParent() != null) {
				added.getParent().removeChild(added);
			}
			frame.getWorkSpace().setSelectedIndex(tab);
			return null;
		});
	}

	/** A JDBC data source on the database in the Database tab, showing the tables named. */
	private DataSourcePairLazyTreeNode dataSource(final String name, final String... tables) throws Exception {
		final JdbcDataSource jdbc = JdbcDataSource.builder().setDriverClass(Optional.of("org.h2.Driver")).setName(name)
				.setUrl(Optional.of(URL)).setUserInfo(new UserInfo("", "sa")).build();
		// No deploy data source and no flags; the JDBC source is the develop one.
		added = DataSourcePairLazyTreeNode.create(new DataSourcePair<>(Optional.<DataSource>absent(), jdbc, ImmutableSet.<DataSourcePair.Flag>of()));
		// Tables are matched by bare table name only. "ORDERS" matches PUBLIC.ORDERS, and a table
		// of that name in another schema would be added too. With no names given, the node starts
		// with no tables.
		for (TableMetaData table : added.getAvailableTableMetaData()) {
			if (Arrays.asList(tables).contains(table.getTable())) {
				added.addTableMetaData(new TableMetaDataLazyTreeNode(table));
			}
		}
		edt(() -> {
			// Makes the new node's row visible, so tests can take its bounds and expand it.
			tree.getModel().addDataSourcePair(added);
			tree.makeVisible(added.getTreePathToRoot());
			return null;
		});
		// An always-true condition, so this waits only until the tree is enabled and no progress
		// frame shows.
		loaded(() -> true);
		return added;
	}

	/** Waits up to 10 s for the tree's loads to end (enabled, no load progress on the desktop) with the condition met. */
	private static void loaded(final Callable<Boolean> condition) throws Exception {
		// The progress frame is recognised by its title from the resource bundle, not by its
		// class.
		final String progress = TeraScribeResourceBundle.getInstance().getString("DBLoadProgress");
		final Callable<Boolean> done = () -> tree.isEnabled() && condition.call()
				&& Arrays.stream(frame.getDesktop().getAllFrames()).noneMatch(f -> f.isVisible() && progress.equals(f.getTitle()));
		// At most 200 tries of 50 ms, which is the 10 s limit. The final assert runs the check
		// once more, so a timeout fails the test instead of letting it go on.
		for (int i = 0; i < 200 && !edt(done); i++) {
			Thread.sleep(50);
		}
		assertTrue(edt(done));
	}

	/** The texts the tree shows, through its renderer, in the rows below the node. */
	private static List<String> rowsBelow(final JTree shown, final DataSourceLazyTreeNode node) {
		final TreePath path = node.getTreePathToRoot();
		final List<String> rows = new ArrayList<>();
		// Starts at the row after the node and stops at the first row whose path is outside the
		// node's subtree. Only expanded descendants appear, in display order: schemas, then an
		// expanded table, then its columns.
		for (int row = shown.getRowForPath(path) + 1; row < shown.getRowCount() && path.isDescendant(shown.getPathForRow(row)); row++) {
			final Object value = shown.getPathForRow(row).getLastPathComponent();
			// The text comes from the renderer, not from the node, so it is what the user sees,
			// such as "legacyShop (shop)".
			rows.add(((JLabel) shown.getCellRenderer().getTreeCellRendererComponent(shown, value, false, shown.isExpanded(row),
					shown.getModel().isLeaf(value), row, false)).getText());
		}
		return rows;
	}

	private static DataSourceLazyTreeNode child(final DataSourceLazyTreeNode node, final String text) {
		// Looks among the model's children, expanded or not. It throws NoSuchElementException when
		// no child has the text.
		return node.getChildren().stream().filter(c -> c.getText().equals(text)).findFirst().orElseThrow();
	}

	/** The value the property pane below the tree shows for the key, null if none. */
	private static String property(final String key) {
		// Column 0 holds keys and column 1 values; the first row whose key matches wins.
		final TableModel properties = find(frame.getDatabaseView(), DataSourcePropertyPane.class, p -> true).getModel();
		for (int row = 0; row < properties.getRowCount(); row++) {
			if (key.equals(properties.getValueAt(row, 0))) {
				return (String) properties.getValueAt(row, 1);
			}
		}
		return null;
	}

	/** Clicks the node in the tree and waits for the property pane to show the key with the value. */
	private static void select(final DataSourceLazyTreeNode node, final String key, final String value) throws Exception {
		edt(() -> {
			tree.setSelectionPath(node.getTreePathToRoot());
			return null;
		});
		// Polls because the pane may fill in after the selection event. The limit is the same 200
		// × 50 ms as loaded.
		for (int i = 0; i < 200 && !value.equals(edt(() -> property(key))); i++) {
			Thread.sleep(50);
		}
		assertEquals(value, edt(() -> property(key)));
	}

	/** Selects the tables in the dialog's list (0 available, 1 to use) and moves them with the button. */
	private static void move(final TableSelectionDialog dialog, final int list, final String button, final String... tables) throws Exception {
		edt(() -> {
			// The first TableSelectionList found counts as the available list, and any other as
			// the chosen list.
			final TableSelectionList from = list == 0 ? find(dialog, TableSelectionList.class, l -> true)
					: find(dialog, TableSelectionList.class, l -> l != find(dialog, TableSelectionList.class, first -> true));
			// Matches on the "." + name suffix because entries show as schema.table. "ORDERS"
			// selects PUBLIC.ORDERS but not ARCHIVE.OLD_ORDERS, whose text ends in ".OLD_ORDERS".
			from.setSelectedIndices(IntStream.range(0, from.getModel().getSize())
					.filter(i -> Arrays.stream(tables).anyMatch(t -> from.getModel().getElementAt(i).toString().endsWith("." + t))).toArray());
			return null;
		});
		click(dialog, button);
	}

	private static void type(final TableSelectionDialog dialog, final String type) throws Exception {
		edt(() -> {
			// The type filter is the combo whose third item is "View".
			find(dialog, JComboBox.class, c -> "View".equals(c.getItemAt(2))).setSelectedItem(type);
			return null;
		});
	}

	/** Job 31: expanding a new data source asks for its tables, then schemas, tables and columns show with their keys. */
	@Test
	void dataSourceExpandedDownToColumnsShowsTheirKeysAndProperties() throws Exception {
		// No tables are given, so expanding the node opens the Select Tables dialog.
		final DataSourcePairLazyTreeNode browse = dataSource("browse");
		edt(() -> {
			tree.expandPath(browse.getTreePathToRoot());
			return null;
		});
		final TableSelectionDialog dialog = dialog(TableSelectionDialog.class, "Select Tables");
		move(dialog, 0, "To >>", "ORDERS", "OLD_ORDERS");
		click(dialog, "Ok");
		// The tables come from two schemas, so the node gets two schema children.
		loaded(() -> browse.getChildCount() == 2);
		assertEquals("H2", edt(() -> property("JDBC Metadata DatabaseProductName")));

		// Looked up in the model before the rows are expanded, so they can serve as expansion
		// paths.
		final DataSourceLazyTreeNode orders = child(child(browse, "PUBLIC"), "ORDERS");
		edt(() -> {
			assertEquals(List.of("ARCHIVE", "PUBLIC"), rowsBelow(tree, browse));
			tree.expandPath(orders.getParent().getTreePathToRoot());
			tree.expandPath(orders.getTreePathToRoot());
			assertEquals(List.of("ARCHIVE", "PUBLIC", "ORDERS", "ID", "CUSTOMER_ID", "TOTAL"), rowsBelow(tree, browse));
			return null;
		});
		select(child(orders, "ID"), "Primary key", "Yes");
		select(child(orders, "CUSTOMER_ID"), "Foreign key", "To: CUSTOMERS.ID");
		// The foreign key column shows no Primary key row.
		assertNull(edt(() -> property("Primary key")));
		select(child(orders, "TOTAL"), "Column", "TOTAL");
		assertNull(edt(() -> property("Primary key")));
		assertNull(edt(() -> property("Foreign key")));
	}

	/** Job 33: the tables picked in the dialog opened from the tree's popup are the ones the data source shows. */
	@Test
	void tablesPickedFromThePopupAreTheOnesTheTreeShows() throws Exception {
		final DataSourcePairLazyTreeNode pick = dataSource("pick", "ORDERS");
		edt(() -> {
			tree.setSelectionPath(pick.getTreePathToRoot());
			final Rectangle row = tree.getPathBounds(pick.getTreePathToRoot());
			// A right-button press with the popup-trigger flag set, 5 px inside the node's row,
			// opens the tree's popup.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					row.x + 5, row.y + 5, 1, true, MouseEvent.BUTTON3));
			JMenuItem item = null;
			for (Window window : Window.getWindows()) {
				// Every window is searched because the popup can sit in a window of its own. The
				// first showing match is kept.
				item = item != null ? item : find(window, JMenuItem.class, i -> "SelectTables".equals(i.getActionCommand()) && i.isShowing());
			}
			item.doClick();
			// Closes the popup after the click.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			return null;
		});
		final TableSelectionDialog dialog = dialog(TableSelectionDialog.class, "Select Tables");
		// Puts ORDERS back. The View filter then shows ORDER_TOTALS, and the All filter brings
		// CUSTOMERS into reach.
		move(dialog, 1, "<< Back", "ORDERS");
		type(dialog, "View");
		move(dialog, 0, "To >>", "ORDER_TOTALS");
		type(dialog, "All");
		move(dialog, 0, "To >>", "CUSTOMERS");
		// dropIndex is private, so it is called through reflection.
		final Method dropIndex = DragAndDropList.class.getDeclaredMethod("dropIndex", Point.class);
		dropIndex.setAccessible(true);
		assertEquals(2, edt(() -> { // a drop below the last table goes at the end
			final TableSelectionList chosen = find(dialog, TableSelectionList.class, l -> l != find(dialog, TableSelectionList.class, first -> true));
			// Cell 1 is the last of the two chosen tables. The point 5 px below it must map to
			// index 2, the list's size.
			final Rectangle last = chosen.getCellBounds(1, 1);
			return dropIndex.invoke(chosen, new Point(last.x + 5, last.y + last.height + 5));
		}));
		click(dialog, "Ok");
		loaded(() -> pick.getChildCount() == 2);

		edt(() -> {
			tree.expandPath(pick.getTreePathToRoot());
			return null;
		});
		// The expansion must not change the tables picked.
		loaded(() -> pick.getChildCount() == 2);
		assertEquals(List.of("CUSTOMERS", "ORDER_TOTALS"), edt(() -> rowsBelow(tree, pick)));
		assertEquals(2, edt(() -> child(pick, "ORDER_TOTALS").getChildCount()));
	}

	/** Job 33: tables all put back in the Select Tables dialog are gone from the data sources saved. */
	@Test
	void tablesAllPutBackInTheSelectTablesDialogAreGoneFromTheSavedDataSources() throws Exception {
		final DataSourcePairLazyTreeNode unpick = dataSource("unpick", "ORDERS");
		edt(() -> {
			tree.setSelectionPath(unpick.getTreePathToRoot());
			// Opens the dialog through the tree's method rather than the popup.
			tree.selectTablesAsync();
			return null;
		});
		final TableSelectionDialog dialog = dialog(TableSelectionDialog.class, "Select Tables");
		move(dialog, 1, "<< Back", "ORDERS");
		click(dialog, "Ok");
		loaded(() -> unpick.getChildCount() == 0);

		final String xml = Files.readString(UserPreference.getInstance().getApplicationHomeDir().toPath().resolve("DataSources.xml"));
		// The text from Name="unpick" up to the next closing DataSourcePair tag is this data
		// source's entry. The whole XML goes into the failure message.
		final String saved = xml.substring(xml.indexOf("Name=\"unpick\""));
		assertFalse(saved.substring(0, saved.indexOf("</DataSourcePair>")).contains("ORDERS"), xml);
	}

	/** A reload whose connection fails says so, and the data source keeps its tables. */
	@Test
	void failedReloadIsReportedAndTheDataSourceKeepsItsTables() throws Exception {
		final DataSourcePairLazyTreeNode down = dataSource("down", "ORDERS");
		edt(() -> {
			// Swaps in a pair that differs only in the first UserInfo argument, "wrong", so the
			// reload is expected to fail.
			down.setDataSourcePair(new DataSourcePair<>(Optional.<DataSource>absent(), JdbcDataSource.builder().setDriverClass(Optional.of("org.h2.Driver"))
					.setName("down").setUrl(Optional.of(URL)).setUserInfo(new UserInfo("wrong", "sa")).build(), ImmutableSet.<DataSourcePair.Flag>of()));
			tree.reloadDataSourceAsync(Optional.absent(), (JdbcDataSourcePairLazyTreeNode) down);
			return null;
		});
		// Dismisses the error dialog with OK.
		answer("Error reloading data source down: ", JOptionPane.OK_OPTION);
		loaded(() -> true);
		// The table list from before the failure is still there.
		assertEquals("ORDERS", down.getTableMetaData().get(0).getTable());
	}

	/** The data source picked in an action's data source cell of an application file is the action's. */
	@Test
	void dataSourcePickedInTheActionsTableIsTheActions() throws Exception {
		final DataSourcePairLazyTreeNode picked = dataSource("picked");
		final AbstractDataSourceSpecification insert = edt(() -> {
			frame.actionDesktopViewPane.loadNewApplicationFile();
			final ActionsTable table = ((TafOrTcfFileFrame) frame.actionDesktopViewPane.getSelectedFileFrame()).getActionsTable();
			// Editing is stopped so the inserted action's row can be selected and its cell edited.
			table.performInsertAction("insr");
			table.stopTableEditing();
			table.getTree().setSelectionRow(1);
			// Column 3 of the new action's row is its data source cell; the editor is a combo
			// holding the tree's data source nodes.
			assertTrue(table.editCellAt(1, 3));
			((JComboBox<?>) table.getEditorComponent()).setSelectedItem(picked);
			return (AbstractDataSourceSpecification) table.getActionAt(1);
		});
		assertEquals("picked", insert.getDevelopeDataSource().getDSName());
	}

	/** The builders' primary key lookup finds the key column of a table the Database tab shows. */
	@Test
	void primaryKeyOfAShownTableIsFoundByTheDataSourceName() throws Exception {
		final DataSourcePairLazyTreeNode keys = dataSource("keys", "CUSTOMERS");
		edt(() -> {
			tree.expandPath(keys.getTreePathToRoot());
			return null;
		});
		loaded(() -> child(keys, "CUSTOMERS").getChildCount() == 2);
		// Looks up by data source name, type string "JDBC" and table name, and expects the
		// CUSTOMERS key column ID.
		assertEquals("ID", edt(() -> tree.getModel().getPrimaryKeyColumn("keys", "JDBC", "CUSTOMERS").getColumnMetaData().getColumn()));
	}

	/**
	 * Job 34: legacy jdbc.ini and odbc.ini are imported when the Database tab is built without a
	 * DataSources.xml, then saved in one; an imported table shows its columns and stays saved.
	 */
	@Test
	void legacyIniDataSourcesAreImportedWhenTheDatabaseTabIsBuiltWithoutDataSourcesXml() throws Exception {
		final Path home = UserPreference.getInstance().getApplicationHomeDir().toPath();
		final Path dataSources = home.resolve("DataSources.xml");
		// The current DataSources.xml is kept so the finally block can put it back. Deleting it
		// makes the new view import the ini files.
		final byte[] saved = Files.exists(dataSources) ? Files.readAllBytes(dataSources) : null;
		Files.deleteIfExists(dataSources);
		// User name and password are stored encrypted with WiEncryption; the import must give back
		// "secret" at the password check below.
		Files.writeString(home.resolve("jdbc.ini"), "<JdbcIni Version=\"0x00020000\"><DataSources>"
				+ "<DataSource AskEachTime=\"false\" UseDevelopmentDataSource=\"false\">"
				+ "<DriverClass>org.h2.Driver</DriverClass><URL>" + URL + "</URL>"
				+ "<DeployInfo><DSN>legacyShopLive</DSN></DeployInfo>"
				+ "<DevelopInfo><DSN>legacyShop</DSN><UserInfo><UserName>" + WiEncryption.encrypt("shop")
				+ "</UserName><Password>" + WiEncryption.encrypt("secret") + "</Password></UserInfo></DevelopInfo>"
				+ "<Tables><Table><TableType>TABLE</TableType><TableName>ORDERS</TableName></Table></Tables>"
				+ "</DataSource></DataSources></JdbcIni>");
		// UseDevelopmentDataSource is true here, which the isUseDevelopDataSource check relies on.
		Files.writeString(home.resolve("odbc.ini"), "<OdbcIni Version=\"0x00010000\"><DataSources>"
				+ "<DataSource AskEachTime=\"false\" UseDevelopmentDataSource=\"true\">"
				+ "<developeInfo><DSN>legacyOdbc</DSN></developeInfo>"
				+ "</DataSource></DataSources></OdbcIni>");
		try {
			// A second, separate view and tree, built on the event thread. The frame's own tree is
			// left as it is.
			final DataSourceView view = edt(DataSourceView::new);
			final DataSourceTree imported = view.getTree();
			final DataSourceLazyTreeModel model = imported.getModel();
			edt(() -> {
				imported.expandPath(model.getRoot().getChild(DataSourceType.JDBC).getTreePathToRoot());
				imported.expandPath(model.getRoot().getChild(DataSourceType.ODBC).getTreePathToRoot());
				// The renderer shows the name followed by the user in brackets; the ODBC source
				// has none, hence "()".
				assertEquals(List.of("legacyShop (shop)"), rowsBelow(imported, model.getRoot().getChild(DataSourceType.JDBC)));
				assertEquals(List.of("legacyOdbc ()"), rowsBelow(imported, model.getRoot().getChild(DataSourceType.ODBC)));
				return null;
			});
			final DataSourcePairLazyTreeNode shop = model.getDataSourceByNameAndType("legacyShop", DataSourceType.JDBC);
			// The DeployInfo DSN becomes the deploy data source's name.
			assertEquals("legacyShopLive", shop.getDataSourcePair().getDeployDataSource().get().getName());
			assertEquals("secret", shop.getDataSourcePair().getDevelopDataSource().getUserInfo().getPassword().get());
			assertEquals("ORDERS", shop.getTableMetaData().get(0).getTable());
			assertTrue(model.getDataSourceByNameAndType("legacyOdbc", DataSourceType.ODBC).getDataSourcePair().isUseDevelopDataSource());
			edt(() -> {
				imported.expandPath(shop.getTreePathToRoot());
				return null;
			});
			// loaded also checks the frame's tree, so both trees must be enabled.
			loaded(imported::isEnabled);
			edt(() -> {
				imported.expandPath(child(shop, "ORDERS").getTreePathToRoot());
				assertEquals(List.of("ORDERS", "ID", "CUSTOMER_ID", "TOTAL"), rowsBelow(imported, shop));
				return null;
			});
			// The import wrote DataSources.xml, so the file exists again here.
			final String xml = Files.readString(dataSources);
			assertTrue(xml.contains("legacyShop") && xml.contains("legacyOdbc") && xml.contains("Name=\"ORDERS\""), xml);
		}
		finally {
			Files.deleteIfExists(home.resolve("jdbc.ini"));
			Files.deleteIfExists(home.resolve("odbc.ini"));
			// Puts back the saved file, or deletes the one the import wrote if there was none
			// before.
			if (saved != null) {
				Files.write(dataSources, saved);
			}
			else {
				Files.deleteIfExists(dataSources);
			}
		}
	}
}
