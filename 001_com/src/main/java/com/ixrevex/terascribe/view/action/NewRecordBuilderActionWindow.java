/*
 * Edits a NewRecordBuilderAction specification. A table lists the spec's select columns, and
 * selecting a single row loads that column's BuilderActionColumnField into a property panel.
 * Toolbar buttons open the header, footer and response HTML in a tabbed edit window that is
 * created on first use, or open page-format and button-title dialogs. A build button generates
 * actions from these settings. Before building, searching or opening the edit window, updateAction
 * copies the panel's contents into the current column field. The edit window's HTML goes back into
 * the spec only when that window closes. Find and replace covers the base window, every column
 * field and the edit window.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.query_specification.BuilderActionColumnField;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.NewRecordBuilderAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.util.StringFindAndReplacer;
import com.ixrevex.terascribe.view.action.component.ActionWindowModificationListener;
import com.ixrevex.terascribe.view.action.component.BuilderActionButtonTitleDialog;
import com.ixrevex.terascribe.view.action.component.BuilderActionEditWindow;
import com.ixrevex.terascribe.view.action.component.BuilderActionFieldPropertyPanel;
import com.ixrevex.terascribe.view.action.component.BuilderActionPageFormatDialog;
import com.ixrevex.terascribe.view.action.component.DSColumnNormalSelectTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NewRecordBuilderActionWindow extends DatasourceActionWindow
{

	/**
	 * Adds a response HTML tab to the base edit window. Index 2 means this tab throughout the
	 * class, and performAction opens header and footer as tabs 0 and 1.
	 */
	private class EditWindow extends BuilderActionEditWindow {
		EditWindow() {
			// firstFoundFor and replace treat index 2 as this tab, and performAction opens it
			// through showEditPane(2).
			pane.add(new TeraScribeScrollPane(resultTextPane), "New Record Response");
		}

		/**
		 * Also registers the response area with the listener, so typing there marks the window
		 * modified like the other tabs.
		 */
		public void addModificationListener(final ActionWindowModificationListener l) {
			super.addModificationListener(l);
			l.addComponentToListen(resultTextPane);
		}

		/**
		 * When a search hit lies in the response area, switches to its tab so the match can be
		 * seen; any other unit gets the base handling.
		 */
		public void firstFoundFor(final FindAndReplaceable unit) {
			if (unit == resultTextPane) {
				pane.setSelectedIndex(2);
			} else {
				super.firstFoundFor(unit);
			}
		}

		/**
		 * Mirrors addModificationListener so the response area stops reporting to a listener that
		 * has been detached.
		 */
		public void removeModificationListener(final ActionWindowModificationListener l) {
			super.removeModificationListener(l);
			l.removeComponentToListen(resultTextPane);
		}

		/**
		 * Replaces the selection only in the tab currently shown: tab 2 goes to the response area,
		 * any other tab to the base class.
		 */
		public void replace(final String replaceString) {
			if (getSelectedIndex() == 2) {
				resultTextPane.replace(replaceString);
			} else {
				super.replace(replaceString);
			}
		}

		/**
		 * Sums the replacements from the base content and the response area; for example, 3 in the
		 * header plus 2 in the response returns 5.
		 */
		public int replaceAll(final Matcher matcher, final String replaceString) {
			int count = super.replaceAll(matcher, replaceString);
			count += resultTextPane.replaceAll(matcher, replaceString);
			return count;
		}

		/**
		 * Saving is handed to the outer window, which copies header, footer and response text into
		 * the spec and drops this window so the next open rebuilds it.
		 */
		public void saveWindowContent() {
			NewRecordBuilderActionWindow.this.editWindowClosed();
		}

		public void setTitle() {
			setTitle(NewRecordBuilderActionWindow.this.getTitle() + " : HTML");
		}

		public void updateTextView() {
			resultTextPane.updateTextView();
		}

		@Override
		protected void addSearchUnitsToList() {
			super.addSearchUnitsToList();
			// Registers the response area so searches cover it as well as the base tabs.
			addSearchUnitToList(resultTextPane);
		}

		String getResultText() {
			return resultTextPane.getText();
		}

		void setResultText(final String text) {
			resultTextPane.setText(text);
		}

		private final TmlTextArea resultTextPane = new TmlTextArea();

		private static final long serialVersionUID = 7426666280009005495L;
	}

	/**
	 * Constructs a new builder Window.
	 * @param title title of the window.
	 * @param specification query specification of the action.
	 * @exception HeadlessException if GraphicsEnvironment.isHeadless() returns
	 *                true;
	 */
	public NewRecordBuilderActionWindow(final String title, final QuerySpecification specification)
		throws HeadlessException
	{
		super(title, specification);
		// Any exception from jbInit is printed and not rethrown, so construction still completes
		// even if layout setup fails partway.
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * After the base handling, a hit in a column field is reported as a StringFindAndReplacer. Its
	 * index matches the row number that addSearchUnitsToList registered, so selecting that row
	 * loads the field into the property panel through the selection listener.
	 */
	public void firstFoundFor(final FindAndReplaceable unit) {
		super.firstFoundFor(unit);
		if (unit instanceof StringFindAndReplacer) {
			int index = ((StringFindAndReplacer) unit).getIndex();
			// Skips reselecting when the row is already selected, leaving the current selection
			// and panel as they are.
			if (columnTable.getSelectedRow() != index) {
				columnTable.setRowSelectionInterval(index, index);
			}
		}
	}

	/**
	 * Performs replacements based on <code>matcher</code> using
	 * the replacement string. 
	 * The <code>condition</code> is ignored.
	 * @param matcher the matcher.
	 * @param condition the condition.
	 * @param replaceString the replacement string.
	 * @return the number of replacements performed.
	 */
	public int performReplaceAll(final Matcher matcher,
		final SearchCondition condition, final String replaceString) {
		return replaceAll(matcher, replaceString);
	}

	/**
	 * Counts the base replacements, then the replacements in each selected column's field.
	 * fieldPanel.reset afterwards makes the panel show the replaced values instead of the text it
	 * held before.
	 */
	public int replaceAll(final Matcher matcher, final String replaceString) {
		int count = super.replaceAll(matcher, replaceString);

		// querySpecification must be a NewRecordBuilderAction here for the cast to succeed.
		NewRecordBuilderAction spec = (NewRecordBuilderAction) querySpecification;
		ArrayList<DSColumnAggregate> data = spec.getSelectColumns();
		for (int i = 0; i < data.size(); ++i) {
			BuilderActionColumnField colField = spec.getColumnField(data.get(i));
			count += colField.replaceAll(matcher, replaceString);
		}
		fieldPanel.reset();
		return count;
	}

	/**
	 * Keeps an open edit window's title in step with this window's title, using the same " : HTML"
	 * suffix as EditWindow.setTitle.
	 */
	public void setTitle()
	{
		super.setTitle();
		if (editWindow != null) {
			editWindow.setTitle(getTitle() + " : HTML");
		}
	}

	protected void addSearchUnitsToList()
	{
		// Saves the panel into the current column field first, so the search sees edits that have
		// not yet been stored.
		updateAction();

		NewRecordBuilderAction spec = (NewRecordBuilderAction) querySpecification;
		ArrayList<DSColumnAggregate> data = spec.getSelectColumns();
		for (int i = 0; i < data.size(); ++i) {
			BuilderActionColumnField field = spec.getColumnField(data.get(i));
			// Each field is registered with its row index i, which firstFoundFor later uses to
			// select the matching table row.
			fieldPanel.addSearchUnitsToList(i, field, task);
		}
		// Creates the edit window if needed, so its HTML is searchable even when it has never been
		// opened.
		if (editWindow == null) {
			editWindow = createEditPane();
		}
		addSearchUnitToList(editWindow);
	}

	protected void registerWindowModificationListener()
	{
		// Listens to the table and hands it the shared listener, so column changes mark the window
		// modified.
		addModificationListener(columnTable);
		columnTable.setActionWindowModificationListener(modificationListener);
	}

	/**
	 * Loads the spec into the UI: the table shows the spec's select columns and the panel reads
	 * its current column field. With a null spec, nothing is loaded.
	 */
	protected void setAction()
	{
		NewRecordBuilderAction spec = (NewRecordBuilderAction) querySpecification;
		if (spec == null) {
			return;
		}
		columnTable.setData(spec.getSelectColumns());
		columnTable.setActionWindow(this);
		columnTable.addActionListener(this);
		fieldPanel.setInfoFromColumnField();
	}

	/**
	 * Writes the panel back into the column field it is showing. Building, searching and creating
	 * the edit window all call this first, so they see the latest input.
	 */
	protected void updateAction()
	{
		fieldPanel.saveInfoToColumnField();
	}

	protected void windowClosed()
	{
		// Closes the edit window first so it does not outlive the window that owns it.
		if (editWindow != null) {
			editWindow.doDefaultCloseAction();
		}
		super.windowClosed();
	}

	/**
	 * The order matters: save the panel, build actions from the spec, reload and expand the
	 * current specification so the new actions appear, then mark the window modified.
	 */
	private void buildActions()
	{
		updateAction();
		NewRecordBuilderAction spec = (NewRecordBuilderAction) querySpecification;
		if (spec != null) {
			spec.buildActions();
		}
		reloadCurrentSpecification();
		expandCurrentSpecification();
		windowModified();
	}

	/**
	 * The listener is detached while the panel loads, so filling it in is not counted as a user
	 * edit, and then reattached. Only a single selected row shows a field; zero or several rows
	 * clear the panel with null.
	 */
	private void columnSelectionChanged()
	{
		BuilderActionColumnField field = null;

		fieldPanel.removeModificationListener(modificationListener);
		if (columnTable.getSelectedRowCount() == 1) {
			DSColumnAggregate col =
				(DSColumnAggregate) columnTable.getData()
					.get(columnTable.getSelectedRow());
			NewRecordBuilderAction spec =
				(NewRecordBuilderAction) querySpecification;
			if (spec != null) {
				field = spec.getColumnField(col);
			}
		}
		fieldPanel.setColumnField(field);
		fieldPanel.addModificationListener(modificationListener);
	}

	/**
	 * Saves the panel, seeds the tabs from the spec's header, footer and response HTML, hooks up
	 * the listener and registers the window with the parent frame. For a null spec, the tabs are
	 * left unfilled.
	 */
	private EditWindow createEditPane()
	{
		EditWindow window = new EditWindow();
		NewRecordBuilderAction spec = (NewRecordBuilderAction) querySpecification;
		if (spec != null) {
			updateAction();
			window.setHeaderText(spec.getHeaderHtml());
			window.setFooterText(spec.getFooterHtml());
			window.setResultText(spec.getResponseHtml());
		}
		window.setTitle();
		window.addModificationListener(modificationListener);
		window.setParentWindow(this);
		getParentFrame().addWindow(window);
		return window;
	}

	/**
	 * Detaches the listener, copies the three HTML texts into the spec and clears the field, so
	 * showEditPane or addSearchUnitsToList will build a fresh window from the stored HTML.
	 */
	private void editWindowClosed() {
		if (editWindow != null) {
			editWindow.removeModificationListener(modificationListener);
			NewRecordBuilderAction action = (NewRecordBuilderAction)querySpecification;
			action.setHeaderHtml(editWindow.getHeaderText());
			action.setFooterHtml(editWindow.getFooterText());
			action.setResponseHtml(editWindow.getResultText());
			editWindow = null;
		}
	}

	/**
	 * Builds the layout: the button row goes north, and the detail panel holds the column table in
	 * grid column 0 with the field panel beside it spanning two columns. Both have weight 1.0, so
	 * extra width is shared between them.
	 */
	private void jbInit() throws Exception
	{
		pane.setLayout(new BorderLayout());
		getContentPane().add(pane);
		ActionListener l = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				performAction(e);
			}
		};

		// Several rows may be selected, but columnSelectionChanged shows a field only when exactly
		// one row is selected.
		columnTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		columnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(final ListSelectionEvent e) {
				// Ignores events while the selection is still being dragged, so the panel reloads
				// once for the final selection.
				if (e.getValueIsAdjusting()) {
					return;
				}
				columnSelectionChanged();
			}
		});
		columnTable.setAddCustomColumnAllowed(false);

		tablePanel.setBorder(namePanelBorder);
		tablePanel.setPreferredSize(new Dimension(120, 300));
		tablePanel.setLayout(new BorderLayout());
		tableLabel.setMaximumSize(new Dimension(34, 20));
		tableLabel.setMinimumSize(new Dimension(34, 20));
		tableLabel.setPreferredSize(new Dimension(34, 20));
		tableLabel.setHorizontalAlignment(SwingConstants.LEFT);
		tableLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		tableLabel.setText("Search Columns:");
		titleButton.setPreferredSize(new Dimension(30, 30));
		titleButton.setToolTipText("Button Titles");
		titleButton.addActionListener(l);
		responseButton.setPreferredSize(new Dimension(30, 30));
		responseButton.setToolTipText("New Record Response HTML");
		responseButton.addActionListener(l);
		formatButton.setPreferredSize(new Dimension(30, 30));
		formatButton.setToolTipText("Page Format");
		formatButton.addActionListener(l);
		footerButton.setPreferredSize(new Dimension(30, 30));
		footerButton.setToolTipText("Footer HTML");
		footerButton.addActionListener(l);
		headerButton.setPreferredSize(new Dimension(30, 30));
		headerButton.setToolTipText("Header HTML");
		headerButton.addActionListener(l);
		buildButton.setText("Build Actions");
		buildButton.setPreferredSize(new Dimension(135, 30));
		buildButton.setToolTipText("Create actions based on these builder settings");
		buildButton.addActionListener(l);
		tableScrollPane.setBorder(etchedBorder);
		tableScrollPane.setViewport(columnTable.getTableViewport());
		buttonPanel.setLayout(flowLayout1);
		buttonPanel.add(headerButton);
		buttonPanel.add(footerButton);
		buttonPanel.add(responseButton);
		buttonPanel.add(formatButton);
		buttonPanel.add(titleButton);
		buttonPanel.add(buildButton);
		pane.add(detailPanel, BorderLayout.CENTER);
		pane.add(buttonPanel, BorderLayout.NORTH);
		tablePanel.add(tableLabel, BorderLayout.NORTH);
		tablePanel.add(tableScrollPane, BorderLayout.CENTER);
		detailPanel.setLayout(gridBagLayout2);
		detailPanel.add(
			tablePanel,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0),
				0,
				0));
		detailPanel.add(
			fieldPanel,
			new GridBagConstraints(
				1,
				0,
				2,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTHEAST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0),
				0,
				0));

		setSize(new Dimension(600, 500));
		// The minimum equals the initial size, so the window cannot be shrunk below 600 by 500.
		setMinimumSize(new Dimension(600, 500));
	}

	/**
	 * Performs actions based on the button pressed by the user.
	 * @param e information about the button pressed and its source.
	 */
	private void performAction(final ActionEvent e)
	{
		// Sends each button to its handler; header, footer and response map to edit-window tabs 0,
		// 1 and 2.
		Object o = e.getSource();
		if (o == headerButton) {
			showEditPane(0);
		} else if (o == footerButton) {
			showEditPane(1);
		} else if (o == responseButton) {
			showEditPane(2);
		} else if (o == formatButton) {
			showPageFormatDialog();
		} else if (o == titleButton) {
			showTitleButtonDialog();
		} else if (o == buildButton) {
			buildActions();
		}
	}

	/**
	 * Creates the edit window on first use and reuses it until editWindowClosed clears the field.
	 */
	private void showEditPane(final int index) {
		if (editWindow == null) {
			editWindow = createEditPane();
		}
		editWindow.setSelectedIndex(index);
		editWindow.showWindow();
	}

	private void showPageFormatDialog()
	{
		NewRecordBuilderAction spec = (NewRecordBuilderAction) querySpecification;
		if (spec != null) {
			// The dialog receives the spec's page format and reports edits through the shared
			// modification listener; with a null spec, no dialog opens.
			BuilderActionPageFormatDialog dialog =
				new BuilderActionPageFormatDialog(
					Application.getInstance().getFrame(),
					spec.getPageFormat());
			dialog.addModificationListener(modificationListener);
			setDialogLocation(dialog);
			dialog.showWindow();
		}
	}

	private void showTitleButtonDialog()
	{
		NewRecordBuilderAction spec = (NewRecordBuilderAction) querySpecification;
		if (spec != null) {
			// Works like the page-format dialog, but for the spec's button titles.
			BuilderActionButtonTitleDialog dialog =
				new BuilderActionButtonTitleDialog(
					Application.getInstance().getFrame(),
					spec.getButtonTitle());
			dialog.addModificationListener(modificationListener);
			setDialogLocation(dialog);
			dialog.showWindow();
		}
	}

	/**
	 * Null when no edit window exists; createEditPane sets it and editWindowClosed clears it.
	 */
	private EditWindow editWindow = null;
	JPanel tablePanel = new JPanel();
	JLabel tableLabel = new JLabel();
	TeraScribeScrollPane tableScrollPane = new TeraScribeScrollPane();
	DSColumnNormalSelectTable columnTable = new DSColumnNormalSelectTable();
	Border border =
		BorderFactory.createBevelBorder(
			BevelBorder.LOWERED,
			Color.white,
			Color.white,
			new Color(103, 101, 98),
			new Color(148, 145, 140));
	Border etchedBorder = BorderFactory.createEtchedBorder(
			Color.white, new Color(148, 145, 140));
	Border namePanelBorder = BorderFactory.createEmptyBorder(2, 5, 2, 2);
	Dimension lableDimension = new Dimension(50, 20);
	Dimension textDimension = new Dimension(210, 20);
	Dimension valuesListDimension = new Dimension(210, 90);
	JButton titleButton =
		new JButton(Icons.getActionsImageIcon("builder_titleButton.png"));
	JButton responseButton =
		new JButton(Icons.getActionsImageIcon("builder_responseButton.png"));
	JButton formatButton =
		new JButton(Icons.getActionsImageIcon("builder_formatButton.png"));
	JButton footerButton =
		new JButton(Icons.getActionsImageIcon("builder_footerButton.png"));
	JButton headerButton =
		new JButton(Icons.getActionsImageIcon("builder_headerButton.png"));
	JPanel buttonPanel = new JPanel();
	JButton buildButton = new JButton();
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT);
	JPanel detailPanel = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JPanel pane = new JPanel();
	BuilderActionFieldPropertyPanel fieldPanel =
		new BuilderActionFieldPropertyPanel(0);

	private static final long serialVersionUID = -7601974991628001597L;
}
