package com.ixrevex.terascribe.view.project;

import static com.ixrevex.terascribe.IdeTestFramework.answer;
import static com.ixrevex.terascribe.IdeTestFramework.click;
import static com.ixrevex.terascribe.IdeTestFramework.dialog;
import static com.ixrevex.terascribe.IdeTestFramework.edt;
import static com.ixrevex.terascribe.IdeTestFramework.find;
import static com.ixrevex.terascribe.IdeTestFramework.later;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.terascribe.AbstractFrameTest;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.model.project.Project;
import com.ixrevex.terascribe.model.project.ProjectTreeModel;
import com.ixrevex.terascribe.model.project.ProjectTreeNode;
import com.ixrevex.terascribe.view.component.menu.ProjectMenu;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.objects.ObjectService;
import com.ixrevex.terascribe.view.objects.ObjectsTree;
import com.ixrevex.terascribe.view.objects.ObjectsTreeModel;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 38 and 39 from the main window (needs a display): a project made with Project, New, closed,
 * reopened from Recent Projects, and an old .tep project converted on opening; a project's files,
 * folders, presentation pages, data sources and objects managed through the project tree's popup, saved with
 * paths relative to the project so that it opens again from another folder.
 */
class ProjectJobsTest extends AbstractFrameTest {

	@TempDir
	Path dir;

	/** The TCF file the test registers in the Objects tab, if any. */
	private ObjectService registered;

	/** Leaves the main window without a project (and the database and objects trees without the test's entries). */
	@AfterEach
	void closeProject() throws Exception {
		edt(() -> {
			frame.getWorkSpace().removeProjectView();
			if (registered != null) {
				((ObjectsTreeModel) frame.getObjectsView().getTree().getModel()).doRemoveNode(registered);
			}
			final DataSourcePairLazyTreeNode shop = frame.getDatabaseView().getTree().getModel().getDataSourceByNameAndType("shop",
					DataSourceType.JDBC);
			if (shop != null) {
				((DataSourceLazyTreeNode) shop.getParent()).removeChild(shop);
			}
			return null;
		});
	}

	@Test
	void projectCreatedClosedReopenedAndOldProjectConverted() throws Exception {
		final Path home = dir.toRealPath();
		final ProjectMenu menu = find(frame.getJMenuBar(), ProjectMenu.class, m -> true);

		// Project, New: the wizard's two cards
		final Future<Void> created = later(() -> item(menu, "NewProject").doClick());
		final NewProjectDialog wizard = dialog(NewProjectDialog.class, "TeraScribe");
		edt(() -> {
			wizard.nameTextField.setText("shop");
			wizard.locationTextField.setText(home.toString());
			return null;
		});
		click(wizard, "Next >");
		edt(() -> {
			wizard.titleTextField.setText("Shop site");
			return null;
		});
		click(wizard, "Finish");
		created.get(10, TimeUnit.SECONDS);
		final Path tpf = home.resolve("shop.tpf");
		assertTrue(Files.readString(tpf).contains("<Title>Shop site</Title>"), Files.readString(tpf));
		assertEquals(List.of("shop Project", "Datasources", "Files", "Objects", "Presentation Pages", "Sites"), edt(() -> {
			assertTrue(frame.getWorkSpace().isProjectViewSelected() && frame.getWorkSpace().getProjectView().isShowing());
			return rows(frame.getWorkSpace().getProjectView().getTree());
		}));

		// Project, Close; Project, Recent Projects
		menu(menu, "CloseProject");
		assertNull(frame.getWorkSpace().getProjectView());
		final JMenu recent = edt(() -> {
			menu.setSelected(true);
			return find(menu, JMenu.class, m -> "Recent Projects".equals(m.getText()));
		});
		click(recent, "1. " + tpf);
		edt(() -> {
			menu.setSelected(false);
			return null;
		});
		assertEquals("Shop site", edt(() -> shown().getProjectTitle()));

		// Project, Open an old project: converted next to it, its sources ("::" is the parent folder) made relative
		final Path legacy = Files.createDirectories(home.resolve("legacy"));
		Files.writeString(legacy.resolve("old.tep"), String.join("\n", "#TeraScribe Project File", "#Begin Folder \"Files\"",
				"#Begin Folder \"shared\"", "#Begin Source", "SOURCE= ::shared/a.tml", "#End Source", "#End Folder", "#End Folder", ""));
		final Future<Void> opened = later(() -> item(menu, "OpenProject").doClick());
		final JFileChooser chooser = find(dialog(JDialog.class, "Select Project File"), JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(legacy.resolve("old.tep").toFile());
			chooser.approveSelection();
			return null;
		});
		answer("The project \"old.tep\" must be converted", JOptionPane.YES_OPTION);
		opened.get(10, TimeUnit.SECONDS);
		final String converted = Files.readString(legacy.resolve("old.tpf"));
		assertTrue(converted.contains("<Name>shared</Name>") && converted.contains(".." + File.separator + "shared" + File.separator + "a.tml"),
				converted);
		assertEquals(legacy.resolve("old.tpf").toString(), edt(() -> shown().getFilePath()));
		assertEquals(home.resolve("shared").resolve("a.tml").toString(), edt(() -> shown().getAllExistingFiles()[0].getFilePath()));
		menu(menu, "CloseProject");
		assertNull(frame.getWorkSpace().getProjectView());
	}

	@Test
	void projectContentsManagedFromTheProjectTree() throws Exception {
		final Path root = dir.toRealPath();
		final Path site = Files.createDirectories(root.resolve("site").resolve("pages"));
		final File index = Files.writeString(site.resolve("index.tml"), "<p>index</p>").toFile();
		final File about = Files.writeString(site.resolve("about.tml"), "<p>about</p>").toFile();
		final Path tpf = Files.writeString(site.resolveSibling("site.tpf"), "<WitangoProject/>");
		edt(() -> {
			frame.getDatabaseView().getTree().getModel().addDataSourcePair(DataSourcePairLazyTreeNode.create(new DataSourcePair<>(
					Optional.absent(), DataSource.create("shop", DataSourceType.JDBC), ImmutableSet.of(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE))));
			frame.actionDesktopViewPane.loadFile(tpf.toString());
			return null;
		});
		final ProjectTree tree = frame.getWorkSpace().getProjectView().getTree();
		final Project project = edt(() -> (Project) tree.getModel().getRoot());

		// New Folder, renamed in place; its files added, one made a presentation page, the other removed
		choose(tree, project.getFilesRootNode(), ProjectTree.NEWFOLDER_KEY);
		edt(() -> {
			final JTextField name = find(tree, JTextField.class, f -> true);
			name.setText("pages");
			name.postActionEvent();
			return null;
		});
		final ProjectTreeNode pages = project.getFilesRootNode().getExistingFolderNode("pages", false);

		final Future<Void> added = later(edt(() -> popup(tree, pages, ProjectTree.ADDFILES_KEY))::doClick);
		final JFileChooser chooser = find(dialog(JDialog.class, "Add Files into Project"), JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFiles(new File[] { index, about });
			chooser.approveSelection();
			return null;
		});
		added.get(10, TimeUnit.SECONDS);
		choose(tree, project.getFilesRootNode().getExistingFileNode(index.getPath(), true), ProjectTree.PRESENTATION_KEY);

		final ProjectTreeNode aboutNode = project.getFilesRootNode().getExistingFileNode(about.getPath(), true);
		final Future<Void> removed = later(edt(() -> popup(tree, aboutNode, ProjectTree.REMOVEFILE_KEY))::doClick);
		answer("Are you sure you want to remove", JOptionPane.YES_OPTION);
		removed.get(10, TimeUnit.SECONDS);

		// Add Datasources: the data source chosen in the selection dialog
		final Future<Void> chosen = later(edt(() -> popup(tree, project.getDatasourcesRootNode(), ProjectTree.ADDDATASOURCE_KEY))::doClick);
		final ProjectDataSourceSelectionDialog sources = dialog(ProjectDataSourceSelectionDialog.class, "");
		edt(() -> {
			sources.dsTree.setSelectionPath(frame.getDatabaseView().getTree().getModel().getDataSourceByNameAndType("shop", DataSourceType.JDBC)
					.getTreePathToRoot());
			return null;
		});
		click(sources, "OK");
		chosen.get(10, TimeUnit.SECONDS);

		// Add Objects: the class of a TCF file, registered in the Objects tab as a file needing it does, chosen in the selection dialog
		final TcfFile tcf = new TcfFile();
		final ObjectsTree objects = frame.getObjectsView().getTree();
		final ObjectObject object = edt(() -> {
			assertTrue(tcf.saveAs(root.resolve("catalog.tcf").toString()));
			objects.addNewObject(tcf);
			registered = (ObjectService) objects.getSelectionPath().getLastPathComponent();
			return (ObjectObject) registered.getChild(0);
		});
		final Future<Void> picked = later(edt(() -> popup(tree, project.getObjectsRootNode(), ProjectTree.ADDOBJECTS_KEY))::doClick);
		final ProjectObjectSelectionDialog selection = dialog(ProjectObjectSelectionDialog.class, "");
		edt(() -> {
			selection.objTree.setSelectionPath(((ObjectsTreeModel) objects.getModel()).getTreePathToRoot(object));
			return null;
		});
		click(selection, "OK");
		picked.get(10, TimeUnit.SECONDS);
		final List<String> shown = edt(() -> rows(tree));
		assertEquals(object.getName(), shown.get(shown.indexOf("Objects") + 1), shown.toString());
		choose(tree, project, ProjectTree.CLOSEPROJECT_KEY);
		assertNull(frame.getWorkSpace().getProjectView());

		// saved relative to the project, so that the project opens from another folder
		final String saved = Files.readString(tpf);
		assertTrue(saved.contains("<![CDATA[pages" + File.separator + "index.tml]]>") && !saved.contains("about.tml")
				&& !saved.contains(root.toString()) && saved.contains("<Name>shop</Name>") && saved.contains("<Name>" + object.getName() + "</Name>")
				&& saved.contains("<Identity>" + object.getIdentity() + "</Identity>"), saved);
		final Path moved = Files.move(tpf.getParent(), root.resolve("moved"));
		edt(() -> {
			frame.actionDesktopViewPane.loadFile(moved.resolve("site.tpf").toString());
			return null;
		});
		final ProjectTree reopened = frame.getWorkSpace().getProjectView().getTree();
		assertEquals(List.of("site Project", "Datasources", "shop", "Files", "pages", "index.tml", "Objects", object.getName(), "Presentation Pages",
				"index.tml", "Sites"), edt(() -> rows(reopened)));
		final Project movedProject = edt(() -> (Project) reopened.getModel().getRoot());
		choose(reopened, movedProject.getFilesRootNode().getChild(0).getChild(0), ProjectTree.OPENFILE_KEY);
		assertTrue(edt(() -> frame.actionDesktopViewPane.isFileOpened(moved.resolve("pages").resolve("index.tml").toString())));
	}

	/** A project file that cannot be written (here a folder) is reported to the user, not taken as saved. */
	@Test
	void projectThatCannotBeWrittenSaysSo() throws Exception {
		final Project project = new Project();
		project.setFilePath(dir.toString());
		final Future<Void> saving = later(new ProjectTreeModel(project, null)::saveProject);
		answer("Error occurred in saving project file: " + dir, JOptionPane.OK_OPTION);
		saving.get(10, TimeUnit.SECONDS);
	}

	/** The current project of the project view. */
	private static Project shown() {
		return (Project) frame.getWorkSpace().getProjectView().getTree().getModel().getRoot();
	}

	/** The Project menu's item with the command (the menu opened first, as a click does, so that it is up to date). */
	private static JMenuItem item(final ProjectMenu menu, final String command) {
		menu.setSelected(true);
		final JMenuItem item = find(menu, JMenuItem.class, i -> command.equals(i.getActionCommand()));
		menu.setSelected(false);
		return item;
	}

	/** Chooses the Project menu's item with the command. */
	private static void menu(final ProjectMenu menu, final String command) throws Exception {
		edt(() -> {
			item(menu, command).doClick();
			return null;
		});
	}

	/** Right-clicks the node in the project tree and hands back its popup's item with the command (the popup closed again). */
	private static JMenuItem popup(final ProjectTree tree, final ProjectTreeNode node, final String command) {
		final TreePath path = ((ProjectTreeModel) tree.getModel()).getTreePathToRoot(node);
		tree.setSelectionPath(path);
		tree.scrollPathToVisible(path);
		final Rectangle row = tree.getPathBounds(path);
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, row.x + 5,
				row.y + 5, 1, true, MouseEvent.BUTTON3));
		final JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		final JMenuItem item = find(popup, JMenuItem.class, i -> command.equals(i.getActionCommand()));
		MenuSelectionManager.defaultManager().clearSelectedPath();
		assertTrue(item.isEnabled(), command);
		return item;
	}

	/** Chooses the item with the command from the node's popup in the project tree. */
	private static void choose(final ProjectTree tree, final ProjectTreeNode node, final String command) throws Exception {
		edt(() -> {
			popup(tree, node, command).doClick();
			return null;
		});
	}

	/** The rows of the tree, all expanded, as it draws them. */
	private static List<String> rows(final ProjectTree tree) {
		final List<String> shown = new ArrayList<>();
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
			shown.add(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, tree.getPathForRow(row).getLastPathComponent(), false,
					true, false, row, false)).getText());
		}
		return shown;
	}
}
