package com.ixrevex.terascribe.view.frame;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.ActionUtils;
import com.ixrevex.terascribe.view.action.component.SeparateEditWindow;
import com.ixrevex.terascribe.view.component.SplashWindow;
import com.ixrevex.terascribe.view.component.menu.ActionsMenu;
import com.ixrevex.terascribe.view.component.menu.DataSourceMenu;
import com.ixrevex.terascribe.view.component.menu.EditMenu;
import com.ixrevex.terascribe.view.component.menu.FileMenu;
import com.ixrevex.terascribe.view.component.menu.HelpMenu;
import com.ixrevex.terascribe.view.component.menu.ObjectMenu;
import com.ixrevex.terascribe.view.component.menu.ProjectMenu;
import com.ixrevex.terascribe.view.component.menu.ViewMenu;
import com.ixrevex.terascribe.view.component.menu.WindowMenu;
import com.ixrevex.terascribe.view.component.tool_bar.ActionToolBar;
import com.ixrevex.terascribe.view.component.tool_bar.FileToolBar;
import com.ixrevex.terascribe.view.component.tool_bar.HtmlToolBar;
import com.ixrevex.terascribe.view.component.tool_bar.ToolbarManager;
import com.ixrevex.terascribe.view.data_source.DataSourceView;
import com.ixrevex.terascribe.view.file.ActionResultEditWindow;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.file.TeraScribeInternalWindow;
import com.ixrevex.terascribe.view.file.TmlFileFrame;
import com.ixrevex.terascribe.view.objects.ObjectsView;
import com.ixrevex.terascribe.view.project.ProjectView;
import com.ixrevex.terascribe.view.snippets.SnippetsView;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;
import com.ixrevex.terascribe.view.workspace.WorkspaceTabbedPane;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TeraScribe's main frame.
 * 
 */
public class ApplicationFrame extends JFrame {
	/**
	 * The splash runs before jbInit, so the image is fully loaded and shown while the frame is
	 * still being built.
	 */
	public ApplicationFrame() {
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		splash();
		jbInit();
	}

	/**
	 * Gets the text pane where the current focus in the IDE is being placed.
	 * This may be the current text pane in a TML or TAF/TCF file frame or in
	 * an internal edit window.
	 * 
	 */
	public TmlTextArea getCurrentEditPane() {
		// A file frame takes precedence; internal windows are checked only when no file frame is
		// selected. Returns null when neither holds a text area of a known type.
		FileFrame fileFrame = actionDesktopViewPane.getSelectedFileFrame();
		if(fileFrame == null) {
			TeraScribeInternalWindow internalFileFrame = actionDesktopViewPane.getSelectedInternalWindowFrame();
			if(internalFileFrame == null) {
				return null;
			} else if(internalFileFrame instanceof ActionResultEditWindow) {
				return ((ActionResultEditWindow) internalFileFrame).getTabbedPane().getSelectedEditPane();
			} else if(internalFileFrame instanceof SeparateEditWindow) {
				return ((SeparateEditWindow) internalFileFrame).getEditorPane();
			}
		} else {
			if(fileFrame instanceof TmlFileFrame) {
				return ((TmlFileFrame) fileFrame).getEditPane().getTextArea();
			} else if(fileFrame instanceof TafOrTcfFileFrame) {
				return ((TafOrTcfFileFrame)fileFrame).getActionResultView().getSelectedEditPane();
			}
		}
		return null;
	}

	/**
	 * gets the current witango file frame
	 * 
	 */
	public TafOrTcfFileFrame getCurrentWitangoFileFrame() {
		// The instanceof test already fails on null, so the null check adds nothing to the result.
		FileFrame fileFrame = actionDesktopViewPane.getSelectedAbstractFrame();
		if(fileFrame != null && fileFrame instanceof TafOrTcfFileFrame) {
			return (TafOrTcfFileFrame) fileFrame;
		}
		return null;
	}

	/**
	 * @return Returns the dataSourceWindow.
	 * 
	 */
	public DataSourceView getDatabaseView() {
		return workspaceTabbedPane.getDatabaseView();
	}

	/**
	 * @return Returns the data source menu.
	 * 
	 */
	public DataSourceMenu getDataSourceMenu() {
		// The menu is found by type on each call, so it depends on createMenus having run and on
		// only one DataSourceMenu being in the bar; null if none is found.
		for(Component menu : this.getJMenuBar().getComponents()) {
			if(menu instanceof DataSourceMenu) {
				return ((DataSourceMenu) menu);
			}
		}
		return null;
	}

	/**
	 * Gets the desktop that handles the MDI (Multiple Document Interface).
	 * 
	 */
	public MdiDesktopPane getDesktop() {
		return actionDesktopViewPane;
	}

	/**
	 * @return Returns the object menu.
	 * 
	 */
	public ObjectMenu getObjectsMenu() {
		for(Component menu : this.getJMenuBar().getComponents()) {
			if(menu instanceof ObjectMenu) {
				return ((ObjectMenu) menu);
			}
		}
		return null;
	}

	/**
	 * @return Returns the objects pane.
	 * 
	 */
	public ObjectsView getObjectsView() {
		return workspaceTabbedPane.getObjectsView();
	}

	/**
	 * @return Returns the projectWindow.
	 * 
	 */
	public ProjectView getProjectView() {
		return workspaceTabbedPane.getProjectView();
	}

	/**
	 * @return Returns the snippetsWindow.
	 * 
	 */
	public SnippetsView getSnippetsView() {
		return workspaceTabbedPane.getSnippetsView();
	}

	/**
	 * @return Returns the workspace pane.
	 * 
	 */
	public WorkspaceTabbedPane getWorkSpace() {
		return workspaceTabbedPane;
	}

	/**
	 * resets to default position: workspace on left
	 * 
	 */
	public void resetToDefaultPosition() {
		setSplitPosition(false);
		adjustBounds(false);
	}

	/**
	 * Reverses the location of the workspace and the action desktop (MDI) view.
	 * 
	 */
	public void reverseSplitPosition() {
		// Mirrors the divider: if the split pane is 1000 wide with a 9 pixel divider at 200, the
		// new location is 1000 - 9 - 200 = 791, so each side keeps its width after the swap.
		int newDividLocation = workspaceSplitPane.getWidth() - workspaceSplitPane.getDividerSize()
				- workspaceSplitPane.getDividerLocation();

		// setSplitPosition(true) swaps the sides only when the stored preference says Right;
		// otherwise the workspace stays on the left.
		setSplitPosition(true);

		workspaceSplitPane.setDividerLocation(newDividLocation);
		workspaceSplitPane.revalidate();
		workspaceSplitPane.repaint();
	}

	/**
	 * @param info
	 *            Sets the text for the information area at the button of the
	 *            frame.
	 * 
	 */
	public void showStatusBar(
		final String info) {
		statusBar.setText(info);
	}

	/**
	 * Creates a splash image: a disappearing image
	 * 
	 */
	public void splash() {
		MediaTracker mt = new MediaTracker(this);
		// The path is relative, so it resolves against the working directory the JVM was started
		// in.
		Image image = Toolkit.getDefaultToolkit().getImage("images" + File.separatorChar + "application" + File.separatorChar + "splash.png");
		mt.addImage(image, 0);
		try {
			// Blocks until the image finishes loading so the splash has real dimensions; on
			// interrupt the splash is shown with whatever has loaded.
			mt.waitForID(0);
		} catch(InterruptedException e) {
			// nothing to do
		}
		new SplashWindow(image, this, 3000);
	}

	/**
	 * Exits TeraScribe's JVM once all files are closed, after saving the
	 * toolbar status, the frame bounds and the user preferences.
	 * 
	 */
	public void systemExit() {
		// Nothing is saved and the JVM keeps running if closing the open files is refused.
		if(okToAbandon()) {
			// Preferences are written in memory first and persisted by the single save call that
			// follows.
			toolbarManager.writeToolbarStatusToPreference(frameLayout);
			saveBeforeExit();
			UserPreference.getInstance().save();
			System.exit(0);
		}
	}

	/**
	 * Process window events.
	 * 
	 * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
	 */
	@Override
	protected void processWindowEvent(
		final WindowEvent e) {
		// WINDOW_CLOSING is consumed here and not passed to super, so the frame stays open
		// whenever systemExit declines to exit.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			systemExit();
			return;
		}

		super.processWindowEvent(e);
	}

	/**
	 * Saves all the necessary data, before exiting the application.
	 * 
	 */
	protected void saveBeforeExit() {
		// Frame bounds save
		UserPreference.getInstance().setState(getExtendedState());
		// Bounds are read after setState; if the frame is maximised these are the maximised
		// bounds.
		UserPreference.getInstance().setX(getBounds().x);
		UserPreference.getInstance().setY(getBounds().y);
		UserPreference.getInstance().setWidth(getBounds().getWidth());
		UserPreference.getInstance().setHeight(getBounds().getHeight());
		UserPreference.getInstance().setDivideLocation(workspaceSplitPane.getDividerLocation());

		workspaceTabbedPane.saveBeforeExit();
	}

	/**
	 * adjusts the internal boundaries of TeraScribe's application frame.
	 * 
	 */
	private void adjustBounds(
		final boolean checkPreference) {
		// With checkPreference false every value stays zero, which forces the centred default size
		// and the default divider below.
		int state = 0;
		int x = 0, y = 0;
		int divideLocation = 0;
		double w = 0, h = 0;

		if(checkPreference) {
			state = UserPreference.getInstance().getState();
			w = UserPreference.getInstance().getWidth();
			h = UserPreference.getInstance().getHeight();
			x = UserPreference.getInstance().getX();
			y = UserPreference.getInstance().getY();
			divideLocation = UserPreference.getInstance().getDivideLocation();
		}

		// A missing or non-positive stored size falls back to half to full screen: on a 1920x1040
		// usable area with a 2000 wide frame, w = max(960, min(2000, 1920)) = 1920.
		if(w <= 0 || h <= 0) {
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

			Point center = ge.getCenterPoint();
			Rectangle bounds = ge.getMaximumWindowBounds();

			w = Math.max(bounds.width / 2, Math.min(this.getWidth(), bounds.width));
			h = Math.max(bounds.height / 2, Math.min(this.getHeight(), bounds.height));

			// Centres the window: a width of 1000 about a centre x of 960 gives x = 460.
			x = center.x - (int) w / 2;
			y = center.y - (int) h / 2;
		}

		if(divideLocation <= 0) {
			// The divider defaults to one fifth of the width, e.g. 1920 / 5 = 384.
			divideLocation = (int) w / 5;
		}

		adjustBounds(state, w, h, x, y, divideLocation);
	}

	/**
	 * adjust internal bounds.
	 * 
	 */
	private void adjustBounds(
		final int state,
		final double width,
		final double height,
		final int x,
		final int y,
		final int divideLocation) {
		try {
			// Any exception is only logged, leaving the frame at whatever bounds it had before.
			workspaceSplitPane.setDividerLocation(divideLocation);
			workspaceSplitPane.setDividerSize(9);
			workspaceSplitPane.setOneTouchExpandable(true);

			// An unsupported extended state is skipped, not passed to setExtendedState.
			if(getToolkit().isFrameStateSupported(state)) {
				setExtendedState(state);
			}

			setBounds(x, y, (int) width, (int) height);
			setLocation(x, y);
			validate();
		} catch(Exception e) {
			logger.warn("exception adjusting bounds of frame: ", e);
		}
	}

	/**
	 * Creates the main menu of TeraScribe.
	 * 
	 */
	private void createMenus() {
		JMenuBar jMenuBar1 = new javax.swing.JMenuBar();
		setJMenuBar(jMenuBar1);

		JMenu menu;

		// File Menu
		menu = new FileMenu(actionDesktopViewPane);
		jMenuBar1.add(menu);

		// Edit menu
		menu = new EditMenu(this.actionDesktopViewPane);
		jMenuBar1.add(menu);

		// The toolbar manager must exist before ViewMenu is built, since the menu is given it
		// directly; initToolbarManager is idempotent, so the earlier call in createToolbars is
		// reused.
		initToolbarManager();
		// View menu
		menu = new ViewMenu(this.toolbarManager);
		jMenuBar1.add(menu);

		// Base Actions
		menu = new ActionsMenu(this.actionDesktopViewPane);
		jMenuBar1.add(menu);

		// Object Menu
		menu = new ObjectMenu(workspaceTabbedPane, this.actionDesktopViewPane);
		jMenuBar1.add(menu);

		// DataSource Menu
		menu = new DataSourceMenu(workspaceTabbedPane);
		jMenuBar1.add(menu);

		// Project Menu
		menu = new ProjectMenu(workspaceTabbedPane);
		jMenuBar1.add(menu);

		// Window Menu
		menu = new WindowMenu(actionDesktopViewPane);
		jMenuBar1.add(menu);

		// Help Menu
		menu = new HelpMenu();
		jMenuBar1.add(menu);
	}

	/**
	 * Creates the general toolbars.
	 * 
	 */
	private void createToolbars() {
		initToolbarManager();
		toolbarManager.addToolbarsToFrame();
	}

	/**
	 * Initiates the "toolbar manager" item.
	 * 
	 */
	private void initToolbarManager() {
		// Runs at most once; later calls leave the existing toolbars as they are.
		if(toolbarManager == null) {
			toolbarManager = new ToolbarManager(this);
			// Toolbar indexes run 0 for the file toolbar, 1..n for each ACTION_SIGS entry, and n +
			// 1 for the HTML toolbar.
			int index = 0;
			toolbarManager.addToolbar(new FileToolBar(index, actionDesktopViewPane));
			
			for(String[] element : ActionUtils.ACTION_SIGS) {
				index++;
				toolbarManager.addToolbar(new ActionToolBar(index, element));
			}

			toolbarManager.addToolbar(new HtmlToolBar(index + 1));

			// Stored status is applied only after every toolbar is registered, so each can be
			// matched by index.
			toolbarManager.readToolbarStatusFromPreference();
		}
	}

	/**
	 * main init method.
	 * 
	 */
	private void jbInit() {
		JPanel contentPane = (JPanel) this.getContentPane();
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		this.setSize(env.getMaximumWindowBounds().getSize());
		this.setTitle(TeraScribeResourceBundle.getInstance().getString("TeraScribe"));
		Image frameImage = Toolkit.getDefaultToolkit().getImage("images" + File.separatorChar + "application" + File.separatorChar + "witango.png");
		this.setIconImage(frameImage);
		contentPane.setMinimumSize(new Dimension(100, 100));
		contentPane.setPreferredSize(new Dimension(700, 630));
		contentPane.setRequestFocusEnabled(true);
		contentPane.setInputVerifier(null);
		contentPane.setLayout(frameLayout);

		// Toolbars are added to the layout before the split pane and menus so the manager is
		// created once here and reused by createMenus.
		createToolbars();

		contentPane.add(workspaceSplitPane, BorderLayout.CENTER);
		createMenus();
		// Applies the stored workspace side before adjustBounds sets the divider from preferences.
		setSplitPosition(true);
		adjustBounds(true);
		actionDesktopViewPane.setBackground(Color.lightGray);
		actionDesktopViewPane.requestFocusInWindow();
	}

	/**
	 * Checks that it is ok to exit TeraScribe by closing all open files.
	 * 
	 */
	private boolean okToAbandon() {
		return actionDesktopViewPane.closeAllFiles();
	}

	/**
	 * Sets the workspace's position.
	 * 
	 */
	private void setSplitPosition(
		final boolean checkReference) {
		// Only components being replaced are removed; a component already on the correct side is
		// left in place.
		final Component leftOld = workspaceSplitPane.getLeftComponent();
		final Component rightOld = workspaceSplitPane.getRightComponent();

		final Component left;
		final Component right;

		if(checkReference && UserPreference.getInstance().getWorkspacePosition() == UserPreference.WorkspacePosition.Right) {
			left = actionDesktopViewPane;
			right = workspaceTabbedPane;
		} else {
			left = workspaceTabbedPane;
			right = actionDesktopViewPane;
		}

		if(leftOld != null && leftOld != left) {
			workspaceSplitPane.remove(leftOld);
		}

		if(rightOld != null && rightOld != right) {
			workspaceSplitPane.remove(rightOld);
		}

		// A zero minimum size on the left component lets the divider and the one-touch arrows
		// collapse it fully.
		Dimension minimumSize = new Dimension(0, 0);
		left.setMinimumSize(minimumSize);

		workspaceSplitPane.setLeftComponent(left);
		workspaceSplitPane.setRightComponent(right);
	}

	/**
	 * auto-generated serial version UID.
	 * 
	 */
	private static final long serialVersionUID = -1904896382132579335L;

	/**
	 * undo action key.
	 */
	public static String UndoActionKey = "undo";
	/**
	 * Redo action key.
	 */
	public static String RedoActionKey = "Redo";

	/**
	 * copy-to-clipboard action key.
	 */
	public static String CopyActionKey = "copy-to-clipboard";

	/**
	 * cut-to-clipboard action key.
	 */
	public static String CutActionKey = "cut-to-clipboard";

	/**
	 * paste-from-clipboard action key.
	 */
	public static String PasteActionKey = "paste-from-clipboard";

	/**
	 * delete-next action key.
	 */
	public static String DeleteActionKey = "delete-next";

	/**
	 * select-all action key.
	 */
	public static String SelectAllActionKey = "select-all";

	/**
	 * rename action key.
	 */
	public static String RenameActionKey = "rename";

	/**
	 * find action key.
	 */
	public static String FindActionKey = "find";

	/**
	 * replace action key.
	 */
	public static String ReplaceActionKey = "replace";

	/**
	 * openWindow action key.
	 */
	public static String OpenWindowActionKey = "openWindow";

	/**
	 * setDatasource action key.
	 */
	public static String SetDatasourceActionKey = "setDatasource";

	/**
	 * push action key.
	 */
	public static String PushActionKey = "push";

	/**
	 * debugFile action key.
	 */
	public static String DebugFileActionKey = "debugFile";

	/**
	 * group action key.
	 */
	public static String GroupActionKey = "group";

	/**
	 * ungroup action key.
	 */
	public static String UngroupActionKey = "ungroup";

	/**
	 * newApplicationFile action key.
	 */
	public static String NewTAFActionKey = "newApplicationFile";

	/**
	 * newClassFile action key.
	 */
	public static String NewTCFActionKey = "newClassFile";

	/**
	 * newTextFile action key.
	 */
	public static String NewTextFileActionKey = "newTextFile";

	/**
	 * openFile action key.
	 */
	public static String OpenFileActionKey = "openFile";

	/**
	 * closeFile action key.
	 */
	public static String CloseFileActionKey = "closeFile";

	/**
	 * closeAllFile action key.
	 */
	public static String CloseAllFileActionKey = "closeAllFile";

	/**
	 * saveFile action key.
	 */
	public static String SaveFileActionKey = "saveFile";

	/**
	 * saveAsFile action key.
	 */
	public static String SaveAsFileActionKey = "saveAsFile";

	/**
	 * saveAsV7File action key.
	 */
	public static String SaveAsV7FileActionKey = "saveAsV7File";

	/**
	 * saveAsV55File action key.
	 */
	public static String SaveAsV55FileActionKey = "saveAsV55File";

	/**
	 * savaAsRunOnlyFile action key.
	 */
	public static String SaveAsRunOnlyActionKey = "savaAsRunOnlyFile";

	/**
	 * saveAllFile action key.
	 */
	public static String SaveAllFileActionKey = "saveAllFile";

	/**
	 * printActionsKey.
	 */
	public static String printActionsKey = "printActions";

	/**
	 * propertiesKey key.
	 */
	public static String propertiesKey = "properties";

	/**
	 * InsertActionKey.
	 */
	public static String InsertActionKey = "insert-content";

	/**
	 * GoToLineAction.
	 */
	public static String GoToLineActionKey = "goToLine";

	/**
	 * this is set when the word wrap option is checked.
	 */
	public static boolean WordWrap = false;

	/**
	 * Field order matters: the desktop pane is built from this workspace pane, so this one must be
	 * initialised first.
	 */
	WorkspaceTabbedPane workspaceTabbedPane = WorkspaceTabbedPane.createNewWorkspaceTabbedPane();

	public MdiDesktopPane actionDesktopViewPane = new MdiDesktopPane(workspaceTabbedPane);

	JSplitPane workspaceSplitPane = new JSplitPane();

	ApplicationFrameLayout frameLayout = new ApplicationFrameLayout();

	JLabel statusBar = new JLabel();

	/**
	 * Stays null until initToolbarManager runs during jbInit.
	 */
	ToolbarManager toolbarManager = null;
	private static final Logger logger = LoggerFactory.getLogger(ApplicationFrame.class);
}
