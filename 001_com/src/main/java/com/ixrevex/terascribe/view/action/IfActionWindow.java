/*
 * Edits an IfAction in a dialog. A combo box picks the If, Else if or Else subtype, and the
 * condition is edited either as a row table (basic) or as free text (advanced), shown as two cards
 * of selectPanel. setAction copies the saved specification into the controls and updateAction
 * writes them back, with isBasic recording which editor is live. Choosing Else blanks the live
 * editor and disables the toggle button, so the mode cannot change while Else is chosen.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.IfAction;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.view.action.component.ExpressionTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;

public class IfActionWindow extends ActionWindow implements ActionListener {

	public IfActionWindow(String title, QuerySpecification specification) throws HeadlessException {
		super(title, specification);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The toggle button and the combo box both register this window as their listener in jbInit,
	 * so the event source decides which handler runs.
	 */
	public void actionPerformed(ActionEvent e) {

		Object src = e.getSource();

		if (src == jButton1)
			changeExpressionView();
		else if (src == actionTypeComboBox)
			changeActionType();
	}

	@Override
	public void updateTextView() {
		expressionTextArea.updateTextView();
	}

	@Override
	protected void addSearchUnitsToList() {

		if (isBasic) {
			addSearchUnitToList(table);
		} else {
			addSearchUnitToList(expressionTextArea);
		}
	}

	protected void registerWindowModificationListener() {

		addModificationListener(expressionTextArea);
		addModificationListener(actionTypeComboBox);
		addModificationListener(table);
		table.setActionWindowModificationListener(modificationListener);
	}

	protected void setAction() {
		IfAction spec = (IfAction) querySpecification;

		// The mode is restored first, so that changeActionType, run by the selection below, hides
		// the editor of the saved mode.
		isBasic = spec.isBasicExpression();
		actionTypeComboBox.setSelectedIndex(spec.getActionSubType());
		table.setData(spec.getExpressionList());
		this.expressionTextArea.setText(spec.getExpressionText());
		showPanel(isBasic);
	}

	// Show Basic or Advanced panel, based on isBasic status
	protected void showPanel(boolean basic) {
		if (basic) {
			jButton1.setText(TeraScribeResourceBundle.getInstance().getString("Advanced"));
		} else {
			jButton1.setText(TeraScribeResourceBundle.getInstance().getString("Basic"));
		}

		// Cards were added in jbInit under the button labels. The card named "Advanced" holds the
		// table, so with basic true the button reads Advanced and its text selects the table card.
		// With basic false it reads Basic and selects the text area card.
		CardLayout cl = ((CardLayout) selectPanel.getLayout());
		cl.show(selectPanel, jButton1.getText());
	}

	protected void updateAction() {
		table.stopEditing();
		IfAction spec = (IfAction) querySpecification;
		spec.setActionSubType(actionTypeComboBox.getSelectedIndex());
		spec.setBasicExpression(isBasic);
		// Basic mode regenerates the saved text from the expression list, while advanced mode
		// stores the typed text as is, so the stored text follows whichever editor was live.
		if (isBasic)
			spec.updateExpressionText();
		else
			spec.setExpressionText(this.expressionTextArea.getText());
	}

	private void changeActionType() {

		IfAction spec = (IfAction) querySpecification;
		int index = actionTypeComboBox.getSelectedIndex();
		// For example, choosing "Else if" gives the label "Else if the following evaluate to
		// true...".
		jLabel1.setText(actionTypeComboBox.getSelectedItem() + " " + labelText);
		spec.setActionSubType(index);
		// Index 2 is the third combo item, Else, so the editor is blanked; If and Else if restore
		// it.
		setExpressionPanelEnabled((index == 2) ? false : true);
		updateCurrentSpecification();
	}

	// Toggles between the basic and advanced views. Leaving the advanced view
	// with edited text asks before the edits are replaced from the expression list.
	private void changeExpressionView() {

		IfAction spec = (IfAction) querySpecification;

		if (!isBasic) {
			// Leaving advanced mode asks nothing when the typed text still matches the text
			// generated from the list.
			if (!spec.isExpressionTextMatch(this.expressionTextArea.getText())) {
				if (!Application.getInstance().showConfirmMessage(
						TeraScribeResourceBundle.getInstance().getString("ChangeLost"))) {
					// If the user declines, the typed text is kept in the specification and the
					// method returns before isBasic flips, so the view stays advanced.
					spec.setExpressionText(this.expressionTextArea.getText());
					return;
				}
				spec.updateExpressionText();
				expressionTextArea.setText(spec.getExpressionText());
			}
		} else {
			// Entering advanced mode rebuilds the text from the list after table editing stops, so
			// the text area starts from the basic expression.
			table.stopEditing();
			spec.updateExpressionText();

			// detach the listener so refilling the text does not count as a modification
			removeModificationListener(expressionTextArea);

			this.expressionTextArea.setText(spec.getExpressionText());

			// restore the listener
			addModificationListener(expressionTextArea);
		}

		isBasic = !isBasic;
		spec.setBasicExpression(isBasic);
		showPanel(isBasic);
	}

	private void jbInit() throws Exception {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(selectPanel, BorderLayout.CENTER);
		getContentPane().add(jPanel1, BorderLayout.NORTH);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);

		actionTypeComboBox.addItem("If");
		actionTypeComboBox.addItem("Else if");
		actionTypeComboBox.addItem("Else");
		actionTypeComboBox.setEditable(false);
		actionTypeComboBox.addActionListener(this);
		jLabel2.setText("Action:");
		jPanel1.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
		jPanel1.setLayout(new GridBagLayout());
		jPanel1.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				0, 0, 0, 10), 0, 0));
		jPanel1.add(actionTypeComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 20, 0));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				5, 0, 0, 0), 0, 0));
		selectPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		selectPanel.setLayout(new CardLayout());
		// Cards are keyed by the label the toggle button shows while that card is visible, not by
		// the card's own view; showPanel depends on this pairing.
		selectPanel.add(jScrollPane1, TeraScribeResourceBundle.getInstance().getString("Advanced"));
		selectPanel.add(jScrollPane2, TeraScribeResourceBundle.getInstance().getString("Basic"));
		jScrollPane1.setViewport(table.getTableViewport());
		expressionViewport.add(expressionTextArea);
		jScrollPane2.setViewport(expressionViewport);
		jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		jPanel2.setLayout(new BorderLayout());
		jPanel2.add(jButton1, BorderLayout.WEST);
		jButton1.addActionListener(this);
		this.setSize(new Dimension(475, 360));
	}

	// Hides the current expression editor when disabled (the Else action)

	private void setExpressionPanelEnabled(boolean enable) {

		// Only the current mode's scroll pane changes. Clearing its viewport empties the visible
		// area, and reattaching restores the viewport built in jbInit.
		if (jButton1.isEnabled() != enable)
			jButton1.setEnabled(enable);
		if (isBasic) {
			if (table.isEnabled() != enable)
				table.setEnabled(enable);
			if (enable == false)
				jScrollPane1.setViewport(null);
			else
				jScrollPane1.setViewport(table.getTableViewport());
		} else {
			if (enable == false)
				jScrollPane2.setViewport(null);
			else
				jScrollPane2.setViewport(expressionViewport);
		}
	}

	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JComboBox<String> actionTypeComboBox = new TeraScribeComboBox();
	JPanel selectPanel = new JPanel();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();

	// for basic view
	TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
	ExpressionTable table = new ExpressionTable();

	// for advanced view
	TeraScribeScrollPane jScrollPane2 = new TeraScribeScrollPane();
	JButton jButton1 = new JButton();
	TmlTextArea expressionTextArea = new TmlTextArea();
	JViewport expressionViewport = new JViewport();

	/**
	 * Appended after the chosen subtype name to form the label above the editor.
	 */
	private final String labelText = "the following evaluate to true...";
	/**
	 * Starts true, so a new window shows the table until setAction restores the saved mode.
	 */
	boolean isBasic = true;

	private static final long serialVersionUID = -2803395937751548169L;

}
