/*
 * A non-modal find dialog, owned by the application's main frame, that searches for text in the
 * active internal window, in the current method or file, or in every file of the open project.
 * jbInit builds the layout once, and showWindow calls setInitState to wire the listeners, pick a
 * target from the selected desktop frame and seed the search text. Each Find Next goes through
 * performFindNext, which records the history, recompiles the searcher's pattern only when
 * searchPatternChanged is set, then runs one find or sweeps all project files into foundList. The
 * dialog also listens to the desktop's internal frames, so activating another window re-runs the
 * target and option rules in updateWindowState. Every search shares the searcher, condition and
 * activedFrame fields, and every dialog instance shares the static history and pattern lists.
 */
package com.ixrevex.terascribe.view.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.project.ProjectFileTreeNode;
import com.ixrevex.terascribe.model.project.ProjectTreeModel;
import com.ixrevex.terascribe.util.FindAndReplaceCount;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.util.Searchable;
import com.ixrevex.terascribe.util.Searcher;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.view.action.component.BuilderActionEditWindow;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.file.TcfFileFrame;
import com.ixrevex.terascribe.view.file.TeraScribeInternalWindow;
import com.ixrevex.terascribe.view.file.TmlFileFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.JTextComponent;

/**
 * Handles three kinds of events: button and option clicks as ActionListener, edits to the search
 * text as DocumentListener, and window switches on the desktop as InternalFrameListener.
 */
public class FindDialog extends JDialog implements ActionListener, DocumentListener, InternalFrameListener {
	/**
	 * Builds the dialog through the titled constructor, then lays it out with jbInit; an exception
	 * from jbInit is only printed, so the dialog can end up partly built. The titled constructor
	 * on its own does not call jbInit.
	 */
	public FindDialog() {
		this("Find");
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @param title
	 */
	public FindDialog(String title) {
		// The last argument false makes the dialog non-modal, so the user can keep editing while
		// it is open.
		super(Application.getInstance().getFrame(), title, false);
		// On opening, the dialog subscribes to every internal frame present on the desktop at that
		// moment and records itself as the application's find window; on closing, it undoes both.
		super.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				JInternalFrame[] frameList = Application.getInstance().getDesktop().getAllFrames();
				for (JInternalFrame element : frameList)
					element.removeInternalFrameListener(FindDialog.this);
				Application.getInstance().setFindWindow(null);
			}

			public void windowOpened(WindowEvent e) {
				JInternalFrame[] frameList = Application.getInstance().getDesktop().getAllFrames();
				for (JInternalFrame element : frameList)
					element.addInternalFrameListener(FindDialog.this);
				Application.getInstance().setFindWindow(FindDialog.this);
			}
		});
	}

	/**
	 * Forwards only the command string, so the protected overload below holds all dispatch logic.
	 */
	public void actionPerformed(ActionEvent e) {
		actionPerformed(e.getActionCommand());
	}

	/**
	 * Attribute changes also mark the pattern dirty, so the next search recompiles it.
	 */
	public void changedUpdate(DocumentEvent e) {
		if (!searchPatternChanged)
			searchPatternChanged = true;
	}

	/**
	 * Collects one Searchable per project file, in the order the project tree model returns them.
	 * A file already open on the desktop is searched through that frame; otherwise
	 * FileFrame.create builds a frame for it. Duplicates are dropped, and an empty project yields
	 * an empty list, which performProjectFindNext reports as "No files found".
	 */
	public ArrayList<Searchable> getProjectSearchables() {
		ArrayList<Searchable> searchables = new ArrayList<Searchable>();
		ProjectTreeModel projectTreeModel = (ProjectTreeModel) Application.getInstance().getProjectTree().getModel();
		ProjectFileTreeNode[] projectTreeFileNodeList = projectTreeModel.getAllFiles();
		String fileName = null;
		FileFrame fileFrame = null;
		for (ProjectFileTreeNode projectTreeFileNode : projectTreeFileNodeList) {
			fileName = projectTreeFileNode.getFilePath();
			fileFrame = desktopPane.findFileOpened(fileName);
			if (fileFrame == null)
				fileFrame = FileFrame.create(fileName);
			__addOrUpdateSearchTargets(fileFrame, searchables);
		}
		return searchables;
	}

	/**
	 * After an insertion that leaves text, old project results are cleared, Find Next is enabled
	 * and the pattern is marked for recompiling.
	 */
	public void insertUpdate(DocumentEvent e) {
		if (searchStringTextArea.getText().length() > 0) {
			clearFoundList();
			setFindButtonState(true);
			if (!searchPatternChanged)
				searchPatternChanged = true;
		}
	}

	/** Invoked when an internal frame has been activated. */
	public void internalFrameActivated(InternalFrameEvent e) {
		// Switching windows re-runs the target rules, so the radio buttons follow whatever window
		// the user activates.
		updateWindowState(e.getInternalFrame());
	}

	/** Invoked when an internal frame has been closed. */
	public void internalFrameClosed(InternalFrameEvent e) {
	}

	/** Invoked when an internal frame is in the process of being closed. */
	public void internalFrameClosing(InternalFrameEvent e) {
	}

	/** Invoked when an internal frame has been deactivated. */
	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	/** Invoked when an internal frame has been de-iconified. */
	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	/** Invoked when an internal frame has been iconified. */
	public void internalFrameIconified(InternalFrameEvent e) {
	}

	/** Invoked when an internal frame has been opened. */
	public void internalFrameOpened(InternalFrameEvent e) {
	}

	/**
	 * Any deletion clears old results; Find Next is disabled only when StringUtil.isEmpty reports
	 * the remaining text as empty.
	 */
	public void removeUpdate(DocumentEvent e) {
		clearFoundList();
		if (StringUtil.isEmpty(searchStringTextArea.getText()))
			setFindButtonState(false);
		if (!searchPatternChanged)
			searchPatternChanged = true;
	}

	/**
	 * @method set initial window state
	 */
	public void showWindow() {
		// When the dialog is already visible, calling this again re-runs the full initial setup
		// against the currently selected frame and focused selection.
		if (this.isShowing()) {
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// setInitState adds the listeners again on every call, so the earlier ones are
			// removed first to keep each listener firing once.
			removeListeners();
			setInitState();
			this.setVisible(true);
			this.pack();
		} else {
			// The dialog is positioned only when the application has no find window recorded yet.
			if (Application.getInstance().getFindWindow() == null) {
				Application.getInstance().setDialogLocation(this);
			}
			Application.getInstance().setFindWindow(this);
			setInitState();
			this.setVisible(true);
			this.pack();
		}
	}

	/**
	 * @param command
	 */
	protected void actionPerformed(String command) {
		// Dispatches on the action command. Target radio commands are the enum names, and
		// FILTER_CHANGED matches no branch, so the filter checkboxes take effect only when
		// getSearchCondition reads them at the next search.
		if (command.equals(FIND_NEXT))
			performFindNext();
		else if (command.equals(CANCEL)) {
			// Cancel disposes the dialog and then detaches the action listeners that setInitState
			// added.
			dispose();
			removeListeners();
		} else if (command.equals(PATTERN_CHANGED)) {
			if (!searchPatternChanged)
				searchPatternChanged = true;
		} else if (enumContains(command)) {
			if (!startTopCheckBox.isSelected())
				startTopCheckBox.setSelected(true);
			if (!SearchTargets.Project.toString().equals(command))
				foundList.clearSelection();
		}
	}

	/**
	 * @param searchable
	 */
	protected void checkOrResetSearchTarget(Searchable searchable) {
		// Ignores null. It resets the searcher only when the target is a different object, so
		// repeated Find Next calls on the same window continue from the previous match.
		// Single-target searches use this method; the project sweep uses checkOrSetSearchTarget.
		if (searchable == null)
			return;
		if (searcher.getSearchTarget() != searchable)
			searcher.resetSearchTarget(searchable);
	}

	/**
	 * @param searchable
	 */
	protected void checkOrSetSearchTarget(Searchable searchable) {
		if (searchable == null)
			return;
		if (searcher.getSearchTarget() != searchable)
			searcher.setSearchTarget(searchable);
	}

	protected void checkSearchPattern() {
		// Recompiles only when the text, the regex box or the case box has changed since the last
		// search. The flag starts true, so the first search always compiles; the regex and case
		// settings are read at this moment.
		if (searchPatternChanged) {
			searcher.resetSearchPattern(searchStringTextArea.getText(), usingRegexCheckBox.isSelected(), caseCheckBox
					.isSelected());
			searchPatternChanged = false;
		}
	}

	protected void checkSearchString() {
		// Adds new strings at index 0, so the history runs newest first; a string already present
		// keeps its old position.
		if (!SearchHistory.contains(getSearchString()))
			SearchHistory.add(0, searchStringTextArea.getText());
	}

	protected JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		// Find Next sits at grid row 0 and Cancel at row 3, both anchored south-west.
		panel.add(findNextButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
		panel.add(cancelButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
		return panel;
	}

	/**
	 * @param printableList
	 */
	protected void createListPanel(ArrayList<FindAndReplaceCount> printableList) {
		// Replaces the model with a fresh DefaultListModel filled in list order, which also drops
		// any previous selection; an empty list leaves the result list empty.
		if (foundList.getComponentCount() > 0)
			foundList.removeAll();
		foundList.setModel(new DefaultListModel());
		for (FindAndReplaceCount replaceCount : printableList) {
			((DefaultListModel) foundList.getModel()).addElement(replaceCount);
		}
		foundList.validate();
	}

	/**
	 * Row 0 holds the label, the History button, the regex checkbox and the Pattern button; the
	 * text area's scroll pane spans all four columns and two rows with weight 1.0, so it takes up
	 * any extra space.
	 */
	protected JPanel createMainPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(searchLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
		panel.add(searchStringHistorybutton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(15, 0, 0, 10), 0, 0));
		panel.add(usingRegexCheckBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
		panel.add(regexPatternButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
		panel.add(searchTextScrollPane, new GridBagConstraints(0, 1, 4, 2, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		return panel;
	}

	/**
	 * @param val
	 * @return whether val is the name of a search target
	 */
	protected boolean enumContains(String val) {
		// Exact, case-sensitive match against each enum constant's name(); SearchTargets does not
		// override toString, so the commands set through toString() match here.
		for (SearchTargets searchTarget : SearchTargets.values()) {
			if (searchTarget.name().equals(val))
				return true;
		}
		return false;
	}

	/**
	 * Fills the one shared condition object and returns it, so every search sees the latest
	 * options. Each flag counts only while its control is enabled. For example, the file-only box
	 * stays false when project search is unavailable, even if it is checked.
	 */
	protected SearchCondition getSearchCondition() {
		condition.setFromTop(startTopCheckBox.isSelected());
		condition.setResultOnly(resultsOnlyCheckBox.isEnabled() && resultsOnlyCheckBox.isSelected());
		condition.setWitangoFileOnly(witangoFileOnlyCheckBox.isEnabled() && witangoFileOnlyCheckBox.isSelected());
		condition.setCurrentMethodOnly(selectionMethodRadioButton.isEnabled()
				&& selectionMethodRadioButton.isSelected());
		return condition;
	}

	protected String getSearchString() {
		return searchStringTextArea.getText();
	}

	protected boolean isProjectRBSelected() {
		return selectionCurrentProjectRadioButton.isSelected();
	}

	/**
	 * Lays out the dialog. searchTextScrollPane is created here before createMainPanel uses it,
	 * and the "Find in" label panel shows the search text as it is when this method runs.
	 */
	protected void jbInit() throws Exception {
		this.setFocusable(true);
		jPanel1.setLayout(gridBagLayout1);
		searchLabel.setText("Search For:");
		usingRegexCheckBox.setText("Use Regex");
		selectionCurrentProjectRadioButton.setText("Current Project");
		selectionCurrentFileRadioButton.setText("Current File");
		selectionMethodRadioButton.setText("Selected Method(s)");
		selectionWindowRadioButton.setText("Selected Window");
		witangoFileOnlyCheckBox.setText("Search TeraScribe Files Only(TAF,TCF and Text)");
		startTopCheckBox.setText("Start at Top");
		resultsOnlyCheckBox.setText("Search Results,No Results and Error HTML only");
		caseCheckBox.setText("Case Sensitive");
		findNextButton.setText("Find Next");
		cancelButton.setText("Cancel");
		searchTextScrollPane = new TeraScribeScrollPane(searchStringTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		searchStringTextArea.setBorder(null);
		UserPreference.getInstance().setTextComponentTabSize(searchStringTextArea);
		findNextButton.setPreferredSize(new Dimension(90, 25));
		cancelButton.setPreferredSize(new Dimension(90, 25));
		// Both popup buttons write the chosen entry into the search text area; their lists are the
		// shared static vectors.
		regexPatternButton.setTextComponent(searchStringTextArea);
		regexPatternButton.setListData(RegexPattern);
		searchStringHistorybutton.setTextComponent(searchStringTextArea);
		searchStringHistorybutton.setListData(SearchHistory);
		// Grouping the four target radios makes them mutually exclusive.
		buttonGroup.add(selectionCurrentProjectRadioButton);
		buttonGroup.add(selectionCurrentFileRadioButton);
		buttonGroup.add(selectionMethodRadioButton);
		buttonGroup.add(selectionWindowRadioButton);
		// A double-click on a result row loads that row's file on the desktop and runs a find;
		// single clicks and clicks outside any row (index -1) do nothing.
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				JList theList = (JList) mouseEvent.getSource();
				int index = theList.locationToIndex(mouseEvent.getPoint());
				if (index >= 0) {
					if (mouseEvent.getClickCount() == 2) {
						FindAndReplaceCount selected = (FindAndReplaceCount) theList.getModel().getElementAt(index);
						desktopPane.loadFile(selected.getFileNamePath());
						performFindNext();
					}
				}
			}
		};
		foundList.addMouseListener(mouseListener);
		this.getContentPane().add(jPanel1, BorderLayout.CENTER);
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(createMainPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.EAST);
		// Grid rows: 0 holds the text area and buttons, 1 holds target choices beside option
		// checkboxes, 2 holds the label panel and 3 holds the project result list.
		jPanel1.add(panel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(createFindInPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
		jPanel1.add(createConditionPanel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
		JPanel findInLabelPanel = new JPanel();
		findInLabelPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145,
				140)), "Find in"));
		findInLabelPanel.setLayout(new BoxLayout(findInLabelPanel, BoxLayout.PAGE_AXIS));
		findInLabelPanel.add(new JLabel(getSearchString()));
		jPanel1.add(findInLabelPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
		jPanel1.add(scrollPane, new GridBagConstraints(0, 3, 2, 3, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
	}

	/**
	 * The history and pattern steps must run before the search, so the searcher uses the current
	 * text. A selected result row takes priority over the radio buttons. The Window target
	 * searches only a TeraScribeInternalWindow, and does nothing for any other frame. Method and
	 * File both search the desktop's selected frame, and the method limit comes through the
	 * condition. With no radio selected, nothing happens.
	 */
	protected void performFindNext() {
		checkSearchString();
		checkSearchPattern();
		if (foundList.getSelectedIndex() > -1) {
			desktopPane.loadFile(((FindAndReplaceCount) foundList.getSelectedValue()).getFileNamePath());
			performSingleFindNext(desktopPane.getSelectedAbstractFrame());
		} else if (selectionWindowRadioButton.isSelected()) {
			JInternalFrame selectedFrame = Application.getInstance().getFrame().getDesktop().getSelectedFrame();
			if (selectedFrame instanceof TeraScribeInternalWindow)
				performSingleFindNext((TeraScribeInternalWindow) selectedFrame);
		} else if (selectionMethodRadioButton.isSelected() || selectionCurrentFileRadioButton.isSelected()) {
			performSingleFindNext(desktopPane.getSelectedAbstractFrame());
		} else if (selectionCurrentProjectRadioButton.isSelected()) {
			performProjectFindNext(getProjectSearchables());
		}
	}

	/**
	 * Must mirror the addActionListener calls in setInitState, because those are added again on
	 * each call.
	 */
	protected void removeListeners() {
		usingRegexCheckBox.removeActionListener(this);
		caseCheckBox.removeActionListener(this);
		selectionWindowRadioButton.removeActionListener(this);
		selectionMethodRadioButton.removeActionListener(this);
		selectionCurrentFileRadioButton.removeActionListener(this);
		selectionCurrentProjectRadioButton.removeActionListener(this);
		selectionCurrentProjectRadioButton.removeActionListener(this);
		resultsOnlyCheckBox.removeActionListener(this);
		witangoFileOnlyCheckBox.removeActionListener(this);
		findNextButton.removeActionListener(this);
		cancelButton.removeActionListener(this);
	}

	/**
	 * Runs on every showWindow. It resets Start at Top, registers the listeners with their
	 * commands, and enables the target radios for the selected frame and the project. Then
	 * setSearchTarget picks a radio, and setSearchString may replace the text; its verdict on the
	 * Find Next button overrides the one set here.
	 */
	protected void setInitState() {
		startTopCheckBox.setSelected(true);
		searchStringTextArea.getCaret().setVisible(true);
		searchStringTextArea.getDocument().putProperty("owner", searchStringTextArea);
		searchStringTextArea.getDocument().addDocumentListener(this);
		usingRegexCheckBox.addActionListener(this);
		usingRegexCheckBox.setActionCommand(PATTERN_CHANGED);
		caseCheckBox.addActionListener(this);
		caseCheckBox.setActionCommand(PATTERN_CHANGED);
		selectionWindowRadioButton.addActionListener(this);
		selectionWindowRadioButton.setActionCommand(SearchTargets.Window.toString());
		// The Window and Method radios start disabled; setSearchTarget re-enables them when the
		// selected frame allows it.
		setCurrentWindowRadioButtonState(false);
		selectionMethodRadioButton.addActionListener(this);
		selectionMethodRadioButton.setActionCommand(SearchTargets.Method.toString());
		setCurrentMethodRadioButtonState(false);
		selectionCurrentFileRadioButton.addActionListener(this);
		selectionCurrentFileRadioButton.setActionCommand(SearchTargets.File.toString());
		setFileRelatedRadioButtonStates(desktopPane.getSelectedAbstractFrame());
		selectionCurrentProjectRadioButton.addActionListener(this);
		selectionCurrentProjectRadioButton.setActionCommand(SearchTargets.Project.toString());
		setProjectRelatedRadioButtonStates();
		resultsOnlyCheckBox.addActionListener(this);
		resultsOnlyCheckBox.setActionCommand(FILTER_CHANGED);
		witangoFileOnlyCheckBox.addActionListener(this);
		witangoFileOnlyCheckBox.setActionCommand(FILTER_CHANGED);
		findNextButton.addActionListener(this);
		findNextButton.setActionCommand(FIND_NEXT);
		setFindButtonState(searchStringTextArea.getText().trim().length() > 0);
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand(CANCEL);
		setSearchTarget();
		setSearchString();
	}

	/**
	 * Fixes the dialog at 350 by 300 pixels and makes it non-resizable.
	 */
	protected void setWindowSize() {
		setResizable(false);
		setPreferredSize(new Dimension(350, 300));
		setMinimumSize(new Dimension(350, 300));
	}

	/**
	 * Keeps the list free of duplicates using contains, which compares with equals; new entries go
	 * at the end, so file order is kept.
	 */
	private void __addOrUpdateSearchTargets(Searchable searchable, ArrayList<Searchable> searchables) {
		if (!searchables.contains(searchable))
			searchables.add(searchable);
	}

	private void checkResultOnlyButton() {
		// Results-only is unchecked and disabled for the Window target or an active TmlFileFrame.
		// In every other case it is re-enabled and always checked again, so switching from a TML
		// frame to a TCF file turns it back on.
		if (selectionWindowRadioButton.isSelected() || activedFrame != null && activedFrame instanceof TmlFileFrame) {
			if (resultsOnlyCheckBox.isSelected())
				resultsOnlyCheckBox.setSelected(false);
			if (resultsOnlyCheckBox.isEnabled())
				resultsOnlyCheckBox.setEnabled(false);
		} else {
			if (!resultsOnlyCheckBox.isEnabled())
				resultsOnlyCheckBox.setEnabled(true);
			resultsOnlyCheckBox.setSelected(true);
		}
	}

	private void clearFoundList() {
		// JList's default model is not a DefaultListModel, so this does nothing until the first
		// project search installs one.
		if (foundList.getModel() instanceof DefaultListModel && ((DefaultListModel) foundList.getModel()).size() > 0)
			((DefaultListModel) foundList.getModel()).clear();
	}

	private JPanel createConditionPanel() {
		JPanel conditionPanel = new JPanel();
		conditionPanel.setLayout(new BoxLayout(conditionPanel, BoxLayout.PAGE_AXIS));
		conditionPanel.add(startTopCheckBox);
		conditionPanel.add(caseCheckBox);
		conditionPanel.add(resultsOnlyCheckBox);
		conditionPanel.add(witangoFileOnlyCheckBox);
		return conditionPanel;
	}

	private JPanel createFindInPanel() {
		JPanel findInPanel = new JPanel();
		findInPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
				"Find in"));
		findInPanel.setLayout(new BoxLayout(findInPanel, BoxLayout.PAGE_AXIS));
		findInPanel.add(selectionWindowRadioButton);
		findInPanel.add(selectionMethodRadioButton);
		findInPanel.add(selectionCurrentFileRadioButton);
		findInPanel.add(selectionCurrentProjectRadioButton);
		return findInPanel;
	}

	/**
	 * @param searchables
	 */
	private void performProjectFindNext(ArrayList<Searchable> searchables) {
		ArrayList<FindAndReplaceCount> printList = new ArrayList<FindAndReplaceCount>();
		if (searchables.size() <= 0) {
			Application.getInstance().showInformationMessage("No files found");
			return;
		}
		for (Searchable searchable : searchables) {
			checkOrSetSearchTarget(searchable);
			while (searcher.performFind(getSearchCondition())) {
				if (startTopCheckBox.isSelected())
					startTopCheckBox.setSelected(false);
			}
			if (!startTopCheckBox.isSelected())
				startTopCheckBox.setSelected(true);
			printList.addAll(((FileFrame) searcher.getSearchTarget()).printSpecCountList());
		}
		createListPanel(printList);
		Application.getInstance().showInformationMessage("Finished searching for " + '"' + getSearchString() + '"');
	}

	/**
	 * @param searchable
	 */
	private void performSingleFindNext(Searchable searchable) {
		checkOrResetSearchTarget(searchable);
		if (searcher.performFind(getSearchCondition()) == false)
			Application.getInstance().showInformationMessage("Finished searching for " + '"' + getSearchString() + '"');
		else {
			if (startTopCheckBox.isSelected())
				startTopCheckBox.setSelected(false);
		}
	}

	/**
	 * Set the radio button enable state
	 */
	private void setCurrentFileRadioButtonState(boolean enabled) {
		// Calls setEnabled only when the state actually changes, as do the sibling setters below.
		if (selectionCurrentFileRadioButton.isEnabled() != enabled)
			selectionCurrentFileRadioButton.setEnabled(enabled);
	}

	private void setCurrentMethodRadioButtonState(boolean enabled) {
		if (selectionMethodRadioButton.isEnabled() != enabled)
			selectionMethodRadioButton.setEnabled(enabled);
	}

	private void setCurrentProjectRadioButtonState(boolean enabled) {
		if (selectionCurrentProjectRadioButton.isEnabled() != enabled)
			selectionCurrentProjectRadioButton.setEnabled(enabled);
		// The file-only filter is enabled and disabled together with the project radio, so it
		// applies only while project search is available.
		if (witangoFileOnlyCheckBox.isEnabled() != enabled)
			witangoFileOnlyCheckBox.setEnabled(enabled);
	}

	private void setCurrentWindowRadioButtonState(boolean enabled) {
		if (selectionWindowRadioButton.isEnabled() != enabled)
			selectionWindowRadioButton.setEnabled(enabled);
	}

	/**
	 * @param fileFrame
	 */
	private void setFileRelatedRadioButtonStates(FileFrame fileFrame) {
		// No frame disables both the File and Method radios; a TcfFileFrame enables both; any
		// other file frame enables File only.
		if (fileFrame == null) {
			setCurrentFileRadioButtonState(false);
			setCurrentMethodRadioButtonState(false);
		} else {
			if (fileFrame instanceof TcfFileFrame) {
				setCurrentFileRadioButtonState(true);
				setCurrentMethodRadioButtonState(true);
			} else {
				setCurrentFileRadioButtonState(true);
				setCurrentMethodRadioButtonState(false);
			}
		}
	}

	private void setFindButtonState(boolean enable) {
		if (findNextButton.isEnabled() != enable)
			findNextButton.setEnabled(enable);
	}

	private void setProjectRelatedRadioButtonStates() {
		// Project search is offered only while the workspace has a project view.
		if (Application.getInstance().getFrame().getWorkSpace().getProjectView() != null)
			setCurrentProjectRadioButtonState(true);
		else
			setCurrentProjectRadioButtonState(false);
	}

	private void setSearchString() {
		String initString = null;
		// Reads the desktop's focusOwner field. A text selection there is copied into the search
		// text and all of it selected, so typing replaces it; the copy also fires document events
		// that mark the pattern dirty. With no selection, the text stays as it is and Find Next is
		// disabled.
		JComponent focusComponent = Application.getInstance().getFrame().getDesktop().focusOwner;
		if (focusComponent != null && focusComponent instanceof JTextComponent)
			initString = ((JTextComponent) focusComponent).getSelectedText();
		if (StringUtil.isEmpty(initString)) {
			setFindButtonState(false);
		} else {
			searchStringTextArea.setText(initString);
			searchStringTextArea.selectAll();
			setFindButtonState(true);
		}
	}

	/**
	 * Set the initial state of radio buttons
	 */
	private void setSearchTarget() {
		// Applies the same rules that frame activation uses to the frame selected when the dialog
		// opens.
		JInternalFrame selectedFrame = Application.getInstance().getFrame().getDesktop().getSelectedFrame();
		updateWindowState(selectedFrame);
	}

	/**
	 * @param selectedFrame
	 * @method update JRadioBUttons state based on current frame
	 */
	private void updateWindowState(JInternalFrame selectedFrame) {
		// The project radio is refreshed first, so every branch below sees its current state. A
		// null frame disables the window, file and method radios, and falls back to Project when a
		// project view exists.
		setProjectRelatedRadioButtonStates();
		if (selectedFrame == null) {
			setCurrentWindowRadioButtonState(false);
			setFileRelatedRadioButtonStates(null);
			if (Application.getInstance().getFrame().getWorkSpace().getProjectView() != null)
				selectionCurrentProjectRadioButton.setSelected(true);
		} else if (selectedFrame instanceof TeraScribeInternalWindow) {
			setCurrentWindowRadioButtonState(true);
			TafOrTcfFileFrame parentFrame = ((TeraScribeInternalWindow) selectedFrame).getParentFrame();
			// If an internal window belongs to the frame handled last, the method returns before
			// updating activedFrame or results-only. For example, opening a window from the active
			// TCF file keeps File selected instead of switching to Window.
			if (parentFrame != null && parentFrame == activedFrame)
				return;
			if (selectedFrame instanceof BuilderActionEditWindow) {
				TeraScribeInternalWindow parentWindow = ((BuilderActionEditWindow) selectedFrame).getParentWindow();
				if (parentWindow != null && parentWindow == activedFrame)
					return;
			}
			setFileRelatedRadioButtonStates(parentFrame);
			selectionWindowRadioButton.setSelected(true);
		} else if (selectedFrame instanceof FileFrame) {
			setFileRelatedRadioButtonStates((FileFrame) selectedFrame);
			// Method is preselected only when exactly one method is selected in the TCF method
			// tree; otherwise File is chosen.
			if (selectedFrame instanceof TcfFileFrame
					&& ((TcfFileFrame) selectedFrame).getTCFMethodTree().getSelectionCount() == 1)
				selectionMethodRadioButton.setSelected(true);
			else
				selectionCurrentFileRadioButton.setSelected(true);
		}
		// Frames of any other type change only activedFrame and the results-only state.
		activedFrame = selectedFrame;
		checkResultOnlyButton();
	}

	/**
	 * Holds the current target and match position across Find Next calls.
	 */
	Searcher searcher = new Searcher();
	SearchCondition condition = new SearchCondition();
	/**
	 * Starts true so the first search compiles the pattern.
	 */
	boolean searchPatternChanged = true;
	/**
	 * The frame last handled by updateWindowState; it is used to skip re-targeting for windows
	 * that belong to it.
	 */
	JInternalFrame activedFrame = null;
	JPanel jPanel1 = new JPanel();
	/**
	 * Shows the FindAndReplaceCount entries collected by the last project search.
	 */
	JList foundList = new JList();
	TeraScribeScrollPane scrollPane = new TeraScribeScrollPane(foundList);
	JLabel searchLabel = new JLabel();
	TeraScribeScrollPane searchTextScrollPane;
	JCheckBox usingRegexCheckBox = new JCheckBox();
	JPopupListButton regexPatternButton = new JPopupListButton("Pattern");
	JPopupListButton searchStringHistorybutton = new JPopupListButton("History");
	JTextArea searchStringTextArea = new JTextArea(3, 0);
	JRadioButton selectionCurrentProjectRadioButton = new JRadioButton();
	JRadioButton selectionCurrentFileRadioButton = new JRadioButton();
	JRadioButton selectionMethodRadioButton = new JRadioButton();
	JRadioButton selectionWindowRadioButton = new JRadioButton();
	JCheckBox witangoFileOnlyCheckBox = new JCheckBox();
	JCheckBox startTopCheckBox = new JCheckBox();
	JCheckBox resultsOnlyCheckBox = new JCheckBox();
	JCheckBox caseCheckBox = new JCheckBox();
	JPanel buttonPanel = new JPanel();
	JButton findNextButton = new JButton();
	JButton cancelButton = new JButton();
	/**
	 * Taken from the application's frame when the dialog is created and used for all file loading
	 * and frame lookup.
	 */
	MdiDesktopPane desktopPane = Application.getInstance().getFrame().getDesktop();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	ButtonGroup buttonGroup = new ButtonGroup();
	Border border1 = BorderFactory.createBevelBorder(1, Color.white, Color.white, new java.awt.Color(124, 124, 124),
			new java.awt.Color(178, 178, 178));

	private static final long serialVersionUID = -7007940846622284390L;

	/**
	 * session variable
	 */
	protected static Vector<String> SearchHistory = new Vector<String>();
	protected static Vector<String> RegexPattern = new Vector<String>();

	/**
	 * Action command strings; actionPerformed compares them with equals.
	 */
	protected static String PATTERN_CHANGED = "PatternChanged";
	protected static String TARGET_CHANGED_WINDOW = "TargetChangedWindow";
	protected static String TARGET_CHANGED_METHOD = "TargetChangedMethod";
	protected static String TARGET_CHANGED_FILE = "TargetChangedFile";
	protected static String TARGET_CHANGED_PROJECT = "TargetChangedProject";
	protected static String FILTER_CHANGED = "FilterChanged";
	protected static String FIND_NEXT = "FindNext";
	protected static String CANCEL = "Cancel";

	/**
	 * The constant names double as the action commands of the four target radio buttons.
	 */
	public enum SearchTargets {
		Window, Method, File, Project;
	}
}
