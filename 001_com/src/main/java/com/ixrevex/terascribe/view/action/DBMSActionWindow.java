/*
 * Builds and runs an editor window for a direct SQL action: SQL text, SQL-encoding flag, starting
 * row, optional row limit, and the name and type of the output result set. The widgets sit on
 * three tabs. setAction copies the DirectDBMSAction into the widgets, and updateAction copies the
 * widget state back. The base window learns of edits through the listeners set up in
 * registerWindowModificationListener, plus the checkbox's own ChangeListener. The base window also
 * learns which fields to search through addSearchUnitsToList, and firstFoundFor switches to the
 * tab that holds a match.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.DirectDBMSAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DBMSActionWindow extends ActionWindow {

	private static final long serialVersionUID = 10298226463139784L;

	JPanel jPanel1 = new JPanel();

	JTabbedPane jTabbedPane1 = new JTabbedPane();

	JPanel resultPanel = new JPanel();

	JPanel SQLPanel = new JPanel();

	JPanel outputsPanel = new JPanel();

	TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();

	TmlTextArea sqlEditor = new TmlTextArea();

	/**
	 * Stays null until jbInit creates it, so setAction and updateAction, which both read it,
	 * depend on jbInit having already run.
	 */
	JCheckBox sqlEncodingChkBx;

	TitledBorder titledBorder1;

	TitledBorder titledBorder2;

	/**
	 * This button and limitToButton share a ButtonGroup, so only one can be selected; which one is
	 * selected decides in updateAction whether a row limit is stored at all.
	 */
	javax.swing.JRadioButton noMaximumButton = new JRadioButton();

	JRadioButton limitToButton = new JRadioButton();

	/**
	 * Holds the row limit as text. It is enabled only while limitToButton is selected.
	 */
	PlainTextField limitToNumber = new PlainTextField();

	JLabel jLabel1 = new JLabel();

	PlainTextField startRowText = new PlainTextField();

	/**
	 * Button labels come from the enum constants' toString, so they read the same as the type
	 * names stored in the spec.
	 */
	JRadioButton arrayRadioButton = new JRadioButton(Constants.ResultVarType.Array.toString());

	JRadioButton domRadioButton = new JRadioButton(Constants.ResultVarType.DOM.toString());

	PlainTextField resultSetNameTextField = new PlainTextField();

	JPanel jPanel3 = new JPanel();

	JLabel jLabel2 = new JLabel();

	JLabel jLabel3 = new JLabel();

	JLabel jLabel4 = new JLabel();

	JLabel jLabel5 = new JLabel();

	JPanel jPanel2 = new JPanel();

	public DBMSActionWindow(final String title, final QuerySpecification specification) throws HeadlessException {
		super(title, specification);

		try {
			jbInit();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brings the tab that contains the matched field to the front so the match is visible. Units
	 * not listed here leave the current tab unchanged.
	 */
	@Override
	public void firstFoundFor(final FindAndReplaceable unit) {
		if (unit == sqlEditor) {
			jTabbedPane1.setSelectedComponent(SQLPanel);
		} else if ((unit == limitToNumber) || (unit == startRowText)) {
			jTabbedPane1.setSelectedComponent(resultPanel);
		} else if (unit == resultSetNameTextField) {
			jTabbedPane1.setSelectedComponent(outputsPanel);
		}
	}

	/**
	 * Only the SQL editor gets the text-view refresh; the plain fields are not touched.
	 */
	@Override
	public void updateTextView() {
		sqlEditor.updateTextView();
	}

	/**
	 * Registers the four text-bearing widgets; the radio buttons and the checkbox hold no
	 * searchable text.
	 */
	@Override
	protected void addSearchUnitsToList() {
		addSearchUnitToList(sqlEditor);
		addSearchUnitToList(limitToNumber);
		addSearchUnitToList(startRowText);
		addSearchUnitToList(resultSetNameTextField);
	}

	/**
	 * The SQL-encoding checkbox is not registered here; its ChangeListener in jbInit calls
	 * windowModified directly instead.
	 */
	@Override
	protected void registerWindowModificationListener() {
		addModificationListener(sqlEditor);
		addModificationListener(noMaximumButton);
		addModificationListener(limitToButton);
		addModificationListener(limitToNumber);
		addModificationListener(startRowText);
		addModificationListener(arrayRadioButton);
		addModificationListener(domRadioButton);
		addModificationListener(resultSetNameTextField);
	}

	@Override
	protected void setAction() {
		final DirectDBMSAction spec = (DirectDBMSAction) querySpecification;

		sqlEditor.setText(spec.getSQLText());
		startRowText.setText(spec.getStartRow());
		sqlEncodingChkBx.setSelected(spec.getSqlEncodingStatus());
		resultSetNameTextField.setText(spec.getResultSet().getName());
		// Any result type other than Array is shown as DOM, matching updateAction, which writes
		// back only those two values.
		if (spec.getResultSet().getType() == Constants.ResultVarType.Array) {
			arrayRadioButton.setSelected(true);
		} else {
			domRadioButton.setSelected(true);
		}
		// A null or empty limit means no maximum. For example, "" selects No maximum and disables
		// the field, with the window background colour. "100" selects Limit to, enables the field
		// on white, and shows 100.
		if ((spec.getMaxRows() == null) || (spec.getMaxRows().length() <= 0)) {
			noMaximumButton.setSelected(true);
			limitToNumber.setEnabled(false);
			limitToNumber.setBackground(getBackground());
		} else {
			limitToButton.setSelected(true);
			limitToNumber.setEnabled(true);
			limitToNumber.setBackground(Color.white);
			limitToNumber.setText(spec.getMaxRows());
		}
	}

	@Override
	protected void updateAction() {
		final DirectDBMSAction spec = (DirectDBMSAction) querySpecification;

		spec.setSQLText(sqlEditor.getText());
		spec.setStartRow(startRowText.getText());
		spec.setSqlEncodingStatus(sqlEncodingChkBx.isSelected());
		spec.getResultSet().setName(resultSetNameTextField.getText());
		spec.getResultSet().setType(arrayRadioButton.isSelected() ? Constants.ResultVarType.Array : Constants.ResultVarType.DOM);
		// When No maximum is chosen the spec gets null, which setAction reads back as no maximum.
		// Any number left in the disabled field is dropped.
		if (limitToButton.isSelected()) {
			spec.setMaxRows(limitToNumber.getText());
		} else {
			spec.setMaxRows(null);
		}
	}

	/**
	 * Lays out three tabs: SQL (editor plus encoding checkbox), Results (row-limit group and start
	 * row), and Output (result-set scope, name and type).
	 */
	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), TeraScribeResourceBundle.getInstance().getString(
				"RowstoRetrieve"));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), TeraScribeResourceBundle.getInstance().getString(
				"OutputVaribaleProperties"));
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());
		outputsPanel.setLayout(new GridBagLayout());
		resultPanel.setLayout(new GridBagLayout());
		SQLPanel.setLayout(new GridBagLayout());

		// Only toggles the enabled state of the limit field; its background colour is set only in
		// setAction.
		final ActionListener l = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (e.getSource() == noMaximumButton) {
					limitToNumber.setEnabled(false);
				} else if (e.getSource() == limitToButton) {
					limitToNumber.setEnabled(true);
				}
			}
		};
		noMaximumButton.setText(TeraScribeResourceBundle.getInstance().getString("NoMaximum"));
		noMaximumButton.addActionListener(l);
		limitToButton.setText(TeraScribeResourceBundle.getInstance().getString("LimitTo"));
		limitToButton.addActionListener(l);
		jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("StartRetrieval"));

		// Two separate groups keep each pair of radio buttons exclusive on its own: the row-limit
		// pair and the result-type pair.
		final javax.swing.ButtonGroup buttonGroup1 = new javax.swing.ButtonGroup();
		buttonGroup1.add(noMaximumButton);
		buttonGroup1.add(limitToButton);

		final ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(arrayRadioButton);
		buttonGroup.add(domRadioButton);

		jPanel3.setLayout(new GridBagLayout());
		jPanel3.setBorder(titledBorder2);
		jLabel2.setText(TeraScribeResourceBundle.getInstance().getString("Name") + ":");
		jLabel3.setText(TeraScribeResourceBundle.getInstance().getString("Scope") + ":");
		jLabel4.setToolTipText("");
		jLabel4.setText(TeraScribeResourceBundle.getInstance().getString("Request"));
		jLabel5.setText(TeraScribeResourceBundle.getInstance().getString("Type") + ":");
		startRowText.setSelectionStart(0);
		jPanel2.setLayout(new GridBagLayout());
		jPanel2.setBorder(titledBorder1);

		// The change listener stands in for the addModificationListener registration that the
		// other widgets get.
		sqlEncodingChkBx = new JCheckBox("Automatically apply SQL encoding to all tags");
		sqlEncodingChkBx.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				windowModified();
			}
		});

		getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 8, 9));
		jPanel1.add(jTabbedPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0, 0));
		jTabbedPane1.add(SQLPanel, "SQL");
		// The extra internal height of 145 gives the SQL editor a tall default area.
		SQLPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 2, 3, 1), 0, 145));
		// A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the checkbox
		// takes the rest of the row beneath the editor.
		SQLPanel.add(sqlEncodingChkBx, new GridBagConstraints(0, 1, 0, 0, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 3, 1), 0, 0));
		jTabbedPane1.add(resultPanel, TeraScribeResourceBundle.getInstance().getString("Results"));
		jScrollPane1.getViewport().add(sqlEditor);
		resultPanel.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		resultPanel.add(startRowText, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 20), 0, 0));
		resultPanel.add(jPanel2,
				new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 20, 20), 0, 0));
		// This empty panel takes all spare vertical space (weighty 1.0), keeping the row-limit
		// group and start-row field pinned to the top.
		resultPanel.add(new JPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		jPanel3.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		jPanel3.add(jLabel4, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		jPanel3.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0), 0, 0));
		jPanel3.add(resultSetNameTextField, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 80), 0, 0));
		jPanel3.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 20, 10, 0), 0, 0));
		jPanel3.add(arrayRadioButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
		jPanel3.add(domRadioButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
		// Same filler trick for the output tab: spare height goes below the type row.
		jPanel3.add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// Grid columns put No maximum (column 0) left of Limit to (column 1), and then the number
		// field, which alone stretches because of weightx 1.0.
		jPanel2.add(limitToButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 15, 23, 0), 0, 0));
		jPanel2.add(noMaximumButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(16, 2, 23, 0), 0, 0));
		jPanel2.add(limitToNumber, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 0, 23, 16), 84, 1));
		jTabbedPane1.add(outputsPanel, TeraScribeResourceBundle.getInstance().getString("Output"));
		outputsPanel.add(jPanel3, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(9, 1, 5, 0), 0, 0));

		// Sets the initial window size after all components are added.
		setSize(new Dimension(650, 450));
	}
}
