/*
 * Drives the main window's action editors on the event thread through IdeTestFramework.edt, then
 * checks each saved file's XML or hands it to the server's compilers. The database tests share one
 * H2 in-memory database, made in frame with a CUSTOMERS table, and one Database-tab node that
 * customers builds once. dragCustomersInto feeds that table's columns into a window's table
 * through its private drag and drop methods. Tests that open a data source dialog start the call
 * with IdeTestFramework.later and click the dialog from the test thread. Files are closed after
 * each test, and the shared node is removed after all of them.
 */
package com.ixrevex.terascribe.view.action;

import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.CompilableFileResource;
import com.ixrevex.core.io.FileResourcePath;
import com.ixrevex.core.io.TsByteBuffer;
import com.ixrevex.core.io.TsSimpleFileResource;
import com.ixrevex.taf.TafRegistries;
import com.ixrevex.taf.compiler.taf.TafCompiler;
import com.ixrevex.taf.compiler.tcf.TcfCompiler;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.IdeTestFramework;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.UserInfo;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification;
import com.ixrevex.terascribe.model.query_specification.BeginTransactionAction;
import com.ixrevex.terascribe.model.query_specification.DSColumnJoin;
import com.ixrevex.terascribe.model.query_specification.ExternalAction;
import com.ixrevex.terascribe.model.query_specification.IfAction;
import com.ixrevex.terascribe.model.query_specification.NewRecordBuilderAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.SearchAction;
import com.ixrevex.terascribe.model.query_specification.SearchBuilderAction;
import com.ixrevex.terascribe.model.query_specification.TafFile;
import com.ixrevex.terascribe.view.action.component.DSSelectionDialog;
import com.ixrevex.terascribe.view.action.component.DatasourceTable;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.file.ActionResultTabbedPane;
import com.ixrevex.terascribe.view.file.ActionsTable;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.file.TcfFileFrame;
import com.ixrevex.terascribe.view.file.TcfMethodTree;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * Jobs 25-30 from the main window (needs a display): an action edited in its window and its
 * result HTML typed in the Results tab; a search action given an H2 data source from the Database
 * tab and its columns dragged in from the tree; a New Record Builder's and a Search Builder's actions
 * built from dragged columns; a class and a method added to a class file from the
 * Objects menu; each file saved and compiled by the server's TafCompiler or TcfCompiler.
 */
class ActionWindowsTest {

	/**
	 * With DB_CLOSE_DELAY=-1 the named in-memory database outlives the connection that made it, so
	 * CUSTOMERS still exists when the data source connects later.
	 */
	private static final String URL = "jdbc:h2:mem:actions;DB_CLOSE_DELAY=-1";

	@TempDir
	Path dir;

	@BeforeAll
	static void frame() throws Exception {
		// A failed assumption in the BeforeAll method skips every test of the class, so a run with
		// no display skips them instead of failing.
		assumeTrue(IdeTestFramework.frame() != null, "no display");
		try (Connection connection = DriverManager.getConnection(URL, "sa", "");
				Statement statement = connection.createStatement()) {
			// The two columns ID and NAME are what the search test later counts as its two select
			// columns.
			statement.execute("CREATE TABLE CUSTOMERS (ID INT PRIMARY KEY, NAME VARCHAR(40))");
		}
	}

	/** Closes the test's files before their folder goes, or their windows would ask the next tests whether to close them. */
	@AfterEach
	void closeFiles() throws Exception {
		IdeTestFramework.closeFiles();
	}

	/** Takes the test's data source out of the Database tab. */
	@AfterAll
	static void removeDataSource() throws Exception {
		// customers stays null when no test built the node, and the removal runs on the event
		// thread because it changes the Swing tree.
		if (customers != null) {
			edt(() -> ((DataSourceLazyTreeNode) customers.getParent()).removeChild(customers));
		}
	}

	/** A new application file at the path, opened in the frame, with one action inserted. */
	private static TafOrTcfFileFrame openWith(final Path path, final String action) {
		// An empty TAF is saved first because loadFile opens from disk. The newly loaded frame is
		// then the selected one, and the action is inserted into it by signature.
		assertTrue(new TafFile().saveAs(path.toString()));
		final MdiDesktopPane desktop = Application.getInstance().getFrame().actionDesktopViewPane;
		desktop.loadFile(path.toString());
		final TafOrTcfFileFrame file = (TafOrTcfFileFrame) desktop.getSelectedFileFrame();
		file.getActionsTable().performInsertAction(action);
		file.getActionsTable().performOpenWindowAction();
		return file;
	}

	private static QuerySpecification first(final ActionsTable table) {
		// The file starts empty, so the root's first child is the action openWith inserted.
		return ((QuerySpecification) table.getRoot()).getChild(0);
	}

	private CompilableFileResource source(final Path path) throws Exception {
		return new CompilableFileResource(new TsSimpleFileResource(TsByteBuffer.wrap(Files.readAllBytes(path)), 0,
				new FileResourcePath(path.toFile()), dir.toFile()));
	}

	private void compile(final Path path) throws Exception {
		// A non-null compile result counts as success, and any exception thrown by the compiler
		// also fails the test.
		assertNotNull(new TafCompiler(new TafRegistries(TeraScribeBundleActivator.getBundleContext())).compile(
				LoggerFactory.getLogger(ActionWindowsTest.class), source(path)));
	}

	/** Chooses the menu item with the command, as a click does. */
	private static void menu(final String command) {
		// Every listener of the first menu item with the command is called directly with an
		// ACTION_PERFORMED event, so no menu has to be open or visible.
		final JMenuItem item = IdeTestFramework.find(Application.getInstance().getFrame().getJMenuBar(), JMenuItem.class,
				i -> command.equals(i.getActionCommand()));
		for (ActionListener listener : item.getActionListeners()) {
			listener.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, command));
		}
	}

	@Test
	void mailActionEditedInItsWindowWithItsResultHtmlIsSavedAndCompiles() throws Exception {
		final Path path = dir.resolve("mail.taf");
		edt(() -> {
			// Everything from loading the file to saving it runs in one event-thread task, and edt
			// returns the lambda's value.
			final TafOrTcfFileFrame file = openWith(path, "mail");
			final MailActionWindow window = (MailActionWindow) file.getOrCreateActionWindow(first(file.getActionsTable()));
			window.toTextField.setText("to@example.com");
			window.subjectTextField.setText("Order shipped");
			// The HTML is typed into the Results tab's edit pane, not set on the specification, so
			// the save has to pick it up from the view.
			file.getActionResultView().getEditPaneAt(ActionResultTabbedPane.RESULT_PANE_INDEX).setText("<p>mail sent</p>");
			return file.saveFile();
		});
		final String xml = Files.readString(path);
		// The field texts and the HTML must appear in the saved XML, even though the window was
		// never closed.
		assertTrue(xml.contains("to@example.com") && xml.contains("Order shipped"), xml);
		assertTrue(xml.contains("mail sent"), xml);
		compile(path);
	}

	/** The H2 data source in the Database tab with CUSTOMERS picked, reloaded from the database as expanding it does. */
	private static synchronized DataSourcePairLazyTreeNode customers() throws Exception {
		// The node is built once and cached in customers, and the method is synchronized so two
		// callers cannot build two nodes.
		if (customers == null) {
			// The data source is named "actions", which the search test later checks as its
			// development data source name.
			final JdbcDataSource jdbc = JdbcDataSource.builder().setDriverClass(Optional.of("org.h2.Driver")).setName("actions")
					.setUrl(Optional.of(URL)).setUserInfo(new UserInfo("", "sa")).build();
			final DataSourcePairLazyTreeNode node = DataSourcePairLazyTreeNode
					.create(new DataSourcePair<>(Optional.<DataSource>absent(), jdbc, ImmutableSet.<DataSourcePair.Flag>of()));
			// H2 stores unquoted names in upper case, so CUSTOMERS matches exactly. Only that
			// table is added under the node, which makes it the node's child 0.
			for (TableMetaData table : node.getAvailableTableMetaData()) {
				if (table.getTable().equals("CUSTOMERS")) {
					node.addTableMetaData(new TableMetaDataLazyTreeNode(table));
				}
			}
			// addDataSourcePair gives the node its parent, and the expand path then runs from the
			// root through that parent to the node.
			final DataSourceTree tree = edt(() -> {
				final DataSourceTree databaseTree = Application.getInstance().getDatabaseTree();
				databaseTree.getModel().addDataSourcePair(node);
				databaseTree.expandPath(new TreePath(new Object[] { databaseTree.getModel().getRoot(), node.getParent(), node }));
				return databaseTree;
			});
			// This polls every 100 ms for at most 100 rounds, about 10 seconds, until the tree
			// reports enabled again. On timeout it goes on without failing.
			for (int i = 0; i < 100 && !edt(tree::isEnabled); i++) {
				Thread.sleep(100);
			}
			// The cache is filled only after the wait, so later callers get a node whose reload
			// has had time to finish.
			customers = node;
		}
		return customers;
	}

	private static DataSourcePairLazyTreeNode customers;

	/** Drags the CUSTOMERS table from the Database tab into the window's table. */
	private static void dragCustomersInto(final DatasourceTable target) throws ReflectiveOperationException {
		final DataSourceTree tree = Application.getInstance().getDatabaseTree();
		// The selected path ends at the CUSTOMERS table node, and that node is what the drag
		// carries.
		tree.setSelectionPath(new TreePath(new Object[] { tree.getModel().getRoot(), customers.getParent(), customers, customers.getChild(0) }));
		// The private createDragObjects(int) and executeDrop(int, Transferable, boolean) are
		// called by reflection. The tree's transfer is dropped at index 0 of the target with no
		// real mouse drag.
		final Method drag = DataSourceTree.class.getDeclaredMethod("createDragObjects", int.class);
		drag.setAccessible(true);
		final Method drop = DatasourceTable.class.getDeclaredMethod("executeDrop", int.class, Transferable.class, boolean.class);
		drop.setAccessible(true);
		drop.invoke(target, 0, drag.invoke(tree, 1), true);
	}

	@Test
	void searchGivenAnH2DataSourceAndColumnsDraggedFromTheTreeIsSavedAndCompiles() throws Exception {
		final DataSourcePairLazyTreeNode node = customers();
		final Path path = dir.resolve("search.taf");
		final SearchAction search = edt(() -> {
			final TafOrTcfFileFrame file = openWith(path, "srch");
			final SearchAction spec = (SearchAction) first(file.getActionsTable());
			// setDataSources(node) makes the H2 source the action's development source, so the
			// dropped columns belong to a table it knows.
			spec.setDataSources(node);
			dragCustomersInto(((SearchActionWindow) file.getOrCreateActionWindow(spec)).selectTable);
			file.saveFile();
			return spec;
		});
		assertEquals("actions", ((AbstractDataSourceSpecification) search).getDevelopeDataSource().getDSName());
		// The two select columns are CUSTOMERS' ID and NAME.
		assertEquals(2, search.getSelectColumns().size());
		final String xml = Files.readString(path);
		assertTrue(xml.contains("CUSTOMERS") && xml.contains("NAME"), xml);
		compile(path);
	}

	@Test
	void searchWhoseDeploymentIsSetSameAsDevelopmentInTheDialogUsesTheDevelopmentSource() throws Exception {
		final DataSourcePairLazyTreeNode node = customers();
		final SearchAction search = edt(() -> {
			final TafOrTcfFileFrame file = openWith(dir.resolve("deploy.taf"), "srch");
			final SearchAction spec = (SearchAction) first(file.getActionsTable());
			spec.setDataSources(node);
			// The model's DataSource is fully qualified because the name clashes with the imported
			// data_source.DataSource.
			final com.ixrevex.terascribe.model.query_specification.DataSource live =
					new com.ixrevex.terascribe.model.query_specification.DataSource();
			live.setDSType("JDBC");
			live.setDSName("live");
			live.setHost("live");
			// The action starts with a distinct deployment source named "live", so the dialog's
			// choice has something to replace.
			spec.setDataSource(spec.getDevelopeDataSource(), live);
			return spec;
		});
		final TeraScribeResourceBundle text = TeraScribeResourceBundle.getInstance();
		// The call does not return until the dialog closes, so it runs through later while this
		// thread finds the dialog and clicks Same as Development and then OK.
		final Future<Void> choosing = IdeTestFramework.later(() -> search.setDataSources(null));
		final DSSelectionDialog dialog = IdeTestFramework.dialog(DSSelectionDialog.class, text.getString("DataSourceSelection"));
		IdeTestFramework.click(dialog, text.getString("SameasDevelopment"));
		IdeTestFramework.click(dialog, text.getString("OK"));
		// get waits for the call to finish and rethrows any failure from it before the assertions
		// run.
		choosing.get();
		assertTrue(search.isUsingDevelopmentDataSource());
		assertNull(search.getDeploymentDataSource());
		assertEquals("actions", search.getDevelopeDataSource().getDSName());
	}

	@Test
	void searchCopiedAndItsJoinGivenAnotherTableKeepsTheOriginalJoin() throws Exception {
		final SearchAction search = (SearchAction) QuerySpecification.createNewQuerySpecification("srch");
		final DSColumnJoin join = new DSColumnJoin();
		join.setFirstTableName("CUSTOMERS");
		search.getJoins().add(join);
		((SearchAction) search.clone()).getJoins().get(0).setFirstTableName("ORDERS");
		assertEquals("CUSTOMERS", join.getFirstTableName());
	}

	@Test
	void dllExternalActionOpenedAgainShowsAndKeepsItsTarget() throws Exception {
		final Path path = dir.resolve("dll.taf");
		edt(() -> {
			final TafOrTcfFileFrame file = openWith(path, "adll");
			((ExternalActionWindow) file.getOrCreateActionWindow(first(file.getActionsTable()))).dllTextField.setText("orders.dll");
			return file.saveFile();
		});
		// All files are closed so the action is read back from the saved file rather than from the
		// frame that edited it.
		IdeTestFramework.closeFiles();
		final ExternalAction dll = edt(() -> {
			final MdiDesktopPane desktop = Application.getInstance().getFrame().actionDesktopViewPane;
			desktop.loadFile(path.toString());
			final TafOrTcfFileFrame file = (TafOrTcfFileFrame) desktop.getSelectedFileFrame();
			final ExternalAction spec = (ExternalAction) first(file.getActionsTable());
			// The reopened window's field and the specification's target must both hold the text
			// typed before saving.
			assertEquals("orders.dll", ((ExternalActionWindow) file.getOrCreateActionWindow(spec)).dllTextField.getText());
			return spec;
		});
		assertEquals("orders.dll", dll.getTarget());
	}

	@Test
	void beginTransactionWindowOpenedAgainKeepsReadUncommitted() throws Exception {
		// A one-element array lets the lambda hand the frame out, since a lambda cannot assign to
		// a local variable.
		final TafOrTcfFileFrame[] opened = new TafOrTcfFileFrame[1];
		final Future<Void> inserting = IdeTestFramework.later(() -> opened[0] = openWith(dir.resolve("begin.taf"), BeginTransactionAction.ACTION_SIG));
		final TeraScribeResourceBundle text = TeraScribeResourceBundle.getInstance();
		// Inserting a Begin Transaction action shows the data source dialog. Cancel closes it so
		// the insert can finish.
		IdeTestFramework.click(IdeTestFramework.dialog(DSSelectionDialog.class, text.getString("DataSourceSelection")), text.getString("Cancel"));
		inserting.get();
		final BeginTransactionAction begin = edt(() -> {
			final TafOrTcfFileFrame file = opened[0];
			final BeginTransactionAction spec = (BeginTransactionAction) first(file.getActionsTable());
			((BeginTransactionActionWindow) file.getOrCreateActionWindow(spec)).jRadioButton2.doClick();
			// Closing the window and getting it again checks that the second radio button's choice
			// survives the round trip through the specification.
			file.getOrCreateActionWindow(spec).doDefaultCloseAction();
			assertTrue(((BeginTransactionActionWindow) file.getOrCreateActionWindow(spec)).jRadioButton2.isSelected());
			return spec;
		});
		assertFalse(begin.isExclusiveIsolation());
	}

	/** The file frame opens no window for an Else, so the If window is opened on one here as it would load it. */
	@Test
	void elseWithAnAdvancedExpressionLoadedInTheIfWindowHidesItsTextAndKeepsTheTable() throws Exception {
		edt(() -> {
			// The If window is built directly on an Else with a non-basic expression. initWindow
			// must leave jScrollPane2 with no viewport and put the table's viewport in
			// jScrollPane1.
			final IfAction spec = (IfAction) QuerySpecification.createNewQuerySpecification(IfAction.ACTION_SIGS[IfAction.TYPE_ELSE]);
			spec.setBasicExpression(false);
			final IfActionWindow window = new IfActionWindow("if", spec);
			window.initWindow();
			assertNull(window.jScrollPane2.getViewport());
			assertSame(window.table.getTableViewport(), window.jScrollPane1.getViewport());
			// edt needs a value to return, so the lambda returns null.
			return null;
		});
	}

	@Test
	void newRecordBuilderBuildsItsActionsFromDraggedColumnsAndTheySaveAndCompile() throws Exception {
		final DataSourcePairLazyTreeNode node = customers();
		final Path path = dir.resolve("builder.taf");
		final QuerySpecification builder = edt(() -> {
			final TafOrTcfFileFrame file = openWith(path, "igrp");
			final AbstractDataSourceSpecification spec = (AbstractDataSourceSpecification) first(file.getActionsTable());
			spec.setDataSources(node);
			final NewRecordBuilderActionWindow window = (NewRecordBuilderActionWindow) file.getOrCreateActionWindow(spec);
			dragCustomersInto(window.columnTable);
			// The build button creates the builder's child actions from the dropped columns, which
			// the child count check and the saved XML then confirm.
			window.buildButton.doClick();
			file.saveFile();
			return spec;
		});
		assertTrue(builder.getChildCount() > 0);
		final String xml = Files.readString(path);
		assertTrue(xml.contains("CUSTOMERS") && xml.contains("NAME"), xml);
		compile(path);
	}

	/** The named column table of the Search Builder window's tab. */
	private static DatasourceTable table(final SearchBuilderActionWindow window, final int tab, final String name)
			throws ReflectiveOperationException {
		final Component panel = window.jTabbedPane.getComponentAt(tab);
		// getDeclaredField reads only the panel's own class, so the named field must be declared
		// there and not in a superclass.
		final Field table = panel.getClass().getDeclaredField(name);
		table.setAccessible(true);
		return (DatasourceTable) table.get(panel);
	}

	@Test
	void searchBuilderBuiltFromDraggedColumnsWithNoNoResultsHtmlSavesAnEmptyOneAndCompiles() throws Exception {
		final DataSourcePairLazyTreeNode node = customers();
		final Path path = dir.resolve("searchbuilder.taf");
		edt(() -> {
			final TafOrTcfFileFrame file = openWith(path, "sgrp");
			final AbstractDataSourceSpecification spec = (AbstractDataSourceSpecification) first(file.getActionsTable());
			spec.setDataSources(node);
			final SearchBuilderActionWindow window = (SearchBuilderActionWindow) file.getOrCreateActionWindow(spec);
			// Tab 0 takes the columns in its columnTable, and tabs 1 and 2 take them in their
			// selectTable.
			dragCustomersInto(table(window, 0, "columnTable"));
			dragCustomersInto(table(window, 1, "selectTable"));
			dragCustomersInto(table(window, 2, "selectTable"));
			window.buildButton.doClick();
			return file.saveFile();
		});
		final String xml = Files.readString(path);
		// The group takes the text from the end of the NoResults element's tag up to the next '<'.
		// For example, `ID="RecordList.NoResults" x="y">  <` yields two spaces, which trim to "".
		final Matcher noResults = Pattern.compile("ID=\"RecordList.NoResults\"[^>]*>([^<]*)<").matcher(xml);
		assertTrue(noResults.find(), xml);
		assertEquals("", noResults.group(1).trim());
		compile(path);
	}

	/** The HTML of the output with the ID in the saved file. */
	private static String output(final String xml, final String id) {
		// The ID is quoted so its dots match literally. The lazy group with DOTALL takes the CDATA
		// body across lines and stops at its first "]]>".
		final Matcher output = Pattern.compile("ID=\"" + Pattern.quote(id) + "\"[^>]*><!\\[CDATA\\[(.*?)]]>", Pattern.DOTALL).matcher(xml);
		assertTrue(output.find(), xml);
		return output.group(1);
	}

	@Test
	void builderHeadersWithNoHeadSectionAreKeptInTheBuiltPages() throws Exception {
		final DataSourcePairLazyTreeNode node = customers();
		final Path search = dir.resolve("headers.taf");
		final Path insert = dir.resolve("newheader.taf");
		edt(() -> {
			final TafOrTcfFileFrame file = openWith(search, "sgrp");
			final SearchBuilderAction spec = (SearchBuilderAction) first(file.getActionsTable());
			spec.setDataSources(node);
			final SearchBuilderActionWindow window = (SearchBuilderActionWindow) file.getOrCreateActionWindow(spec);
			dragCustomersInto(table(window, 0, "columnTable"));
			dragCustomersInto(table(window, 1, "selectTable"));
			dragCustomersInto(table(window, 2, "selectTable"));
			// Headers are set on the search form, the record list and the record detail before
			// building. Each built page must then carry its own header.
			spec.getSearch().setHeaderHtml("<h1>Find customers</h1>");
			spec.getRecordList().setHeaderHtml("<h1>Customer list</h1>");
			spec.getRecordDetail().setHeaderHtml("<h1>Customer</h1>");
			window.buildButton.doClick();
			final TafOrTcfFileFrame newRecord = openWith(insert, "igrp");
			final NewRecordBuilderAction builder = (NewRecordBuilderAction) first(newRecord.getActionsTable());
			builder.setDataSources(node);
			final NewRecordBuilderActionWindow builderWindow = (NewRecordBuilderActionWindow) newRecord.getOrCreateActionWindow(builder);
			dragCustomersInto(builderWindow.columnTable);
			builder.setHeaderHtml("<h1>New customer</h1>");
			builderWindow.buildButton.doClick();
			// The && skips the second save when the first one fails, and the value returned from
			// edt is not checked here.
			return file.saveFile() && newRecord.saveFile();
		});
		final String xml = Files.readString(search);
		assertTrue(output(xml, "RecordList.Results").contains("<h1>Customer list</h1>"), xml);
		assertTrue(output(xml, "Form.Results").contains("<h1>Find customers</h1>"), xml);
		assertTrue(output(xml, "RecordDetail.Results").contains("<h1>Customer</h1>"), xml);
		// The insert file's form page must carry the header set on the New Record Builder.
		assertTrue(output(Files.readString(insert), "Form.Results").contains("<h1>New customer</h1>"));
	}

	@Test
	void classAndMethodAddedFromTheObjectsMenuAreSavedAndCompile() throws Exception {
		final Path path = dir.resolve("shop.tcf");
		edt(() -> {
			assertTrue(new TcfFile().saveAs(path.toString()));
			final MdiDesktopPane desktop = Application.getInstance().getFrame().actionDesktopViewPane;
			desktop.loadFile(path.toString());
			final TcfMethodTree tree = ((TcfFileFrame) desktop.getSelectedFileFrame()).getTCFMethodTree();
			// Any name edit left open in the method tree is stopped after each command. The saved
			// XML must then hold the names New_Class and New_Method.
			menu("NewClass");
			tree.stopEditing();
			menu("NewMethod");
			tree.stopEditing();
			return desktop.getSelectedFileFrame().saveFile();
		});
		final String xml = Files.readString(path);
		assertTrue(xml.contains("New_Class") && xml.contains("New_Method"), xml);
		assertNotNull(new TcfCompiler(new TafRegistries(TeraScribeBundleActivator.getBundleContext())).compile(
				LoggerFactory.getLogger(ActionWindowsTest.class), source(path)));
	}
}
